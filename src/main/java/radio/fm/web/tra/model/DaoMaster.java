/*
 * Sets up the greenDAO database for AlarmDao, ApplicationDao, LanguageDao and RadioDao, and hands
 * out sessions for them. The constructor registers each DAO class, so newSession can build a
 * DaoSession from the collected configuration. The open helpers create the tables on first open,
 * and DevOpenHelper drops and recreates them on upgrade. The same four DAOs are listed in
 * createAllTables, dropAllTables and the constructor, so adding an entity means adding it in all
 * three places.
 */
package radio.fm.web.tra.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1017): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base class; raising it makes the platform call
     * onUpgrade on databases created with a lower number, which in DevOpenHelper empties all four
     * tables.
     */
    public static final int SCHEMA_VERSION = 1017;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AlarmDao.createTable(db, ifNotExists);
        ApplicationDao.createTable(db, ifNotExists);
        LanguageDao.createTable(db, ifNotExists);
        RadioDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmDao.dropTable(db, ifExists);
        ApplicationDao.dropTable(db, ifExists);
        LanguageDao.dropTable(db, ifExists);
        RadioDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suits this call because onCreate runs on a database without these tables,
            // either brand new or just emptied by dropAllTables.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table missing from the old schema does not make the drop fail
            // before onCreate rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Opening for writing runs onCreate or onUpgrade first if the stored version requires it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(ApplicationDao.class);
        registerDaoClass(LanguageDao.class);
        registerDaoClass(RadioDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope gives this session its own identity cache, so loading the same row twice
        // through it returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
