/*
 * Reads and writes Application key/value pairs in the APPLICATION table for greenDAO. The table
 * has no primary key column, so every key-related override returns null or false. The row id
 * SQLite hands back after an insert is discarded, so an entity carries nothing that ties it to its
 * row. KEY has an index, but it is not unique, so the same key can be stored more than once.
 */
package radio.fm.web.tra.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPLICATION" (the app settings). Like LanguageDao it has no key column.
 */
public class ApplicationDao extends AbstractDao<Application, Void> {

    public static final String TABLENAME = "APPLICATION";

    /**
     * Properties of entity Application.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 means the first column and cursor offset 0. The false argument means this is
         * not a primary key, despite the property's name.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    };

    public ApplicationDao(DaoConfig config) {
        super(config);
    }

    public ApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the index statement below. With ifNotExists true, neither
        // statement fails when the table or the index already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICATION\" (" + //
                "\"KEY\" TEXT," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_KEY" +
                " ON \"APPLICATION\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_APPLICATION_KEY together with the table, so no separate statement
        // removes the index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Application entity) {
        // Clears the previous entity's values, so a null key or value is written as NULL rather
        // than left over from the last row bound.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            // Bind indices are the ordinals plus one, as SQLite parameters start at 1: value has
            // ordinal 1 and binds at 2.
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Application entity) {
        // Same binding as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so a loaded row has no value that identifies it.
        return null;
    }    

    @Override
    public Application readEntity(Cursor cursor, int offset) {
        // key is read at offset and value at offset + 1; a NULL column becomes a null field.
        Application entity = new Application( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Application entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public Void getKey(Application entity) {
        return null;
    }

    @Override
    public boolean hasKey(Application entity) {
        // Returns false even for an entity already in the table, so greenDAO sees every
        // Application as having no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final Void updateKeyAfterInsert(Application entity, long rowId) {
        // The rowId SQLite reports is dropped, and nothing is written back to the entity.
        return null;
    }

}
