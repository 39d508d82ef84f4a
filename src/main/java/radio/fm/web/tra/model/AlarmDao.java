/*
 * Maps Alarm objects to rows of the ALARM table and back for greenDAO, which calls these overrides
 * when it inserts, updates, loads or refreshes an alarm. All four columns share one order. That
 * order is used by the Properties ordinals 0 to 3, the CREATE TABLE statement, the bind indices 1
 * to 4 and the cursor offsets 0 to 3, so a new column must go in the same place in each of them.
 * The _id column is also the SQLite row id. An alarm inserted with a null id gets its value from
 * SQLite, and updateKeyAfterInsert writes that value back into the entity.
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
 * DAO for table "ALARM". The key is the row id; days and alarmTime are rebuilt by Rbase.getAlarms.
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks Id as the primary key. The last argument is the SQL column
         * name, which is "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RadioReference = new Property(1, String.class, "radioReference", false, "RADIO_REFERENCE");
        public final static Property DaysByte = new Property(2, String.class, "daysByte", false, "DAYS_BYTE");
        public final static Property AlarmTimeString = new Property(3, String.class, "alarmTimeString", false, "ALARM_TIME_STRING");
    };

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ALARM" (...),
        // which does nothing when the table is already there instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RADIO_REFERENCE\" TEXT," + // 1: radioReference
                "\"DAYS_BYTE\" TEXT," + // 2: daysByte
                "\"ALARM_TIME_STRING\" TEXT);"); // 3: alarmTimeString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        // Clears the values left from the alarm last bound to this reused statement. Without it, a
        // null field would keep the earlier alarm's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite receives NULL and, on insert, assigns
        // the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String radioReference = entity.getRadioReference();
        if (radioReference != null) {
            stmt.bindString(2, radioReference);
        }
 
        String daysByte = entity.getDaysByte();
        if (daysByte != null) {
            stmt.bindString(3, daysByte);
        }
 
        // Read straight from the public field, since Alarm has no getter for it.
        String alarmTimeString = entity.alarmTimeString;
        if (alarmTimeString != null) {
            stmt.bindString(4, alarmTimeString);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a plain Android SQLiteStatement. The
     * two must stay identical, or rows written through one would differ from rows written through
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String radioReference = entity.getRadioReference();
        if (radioReference != null) {
            stmt.bindString(2, radioReference);
        }
 
        String daysByte = entity.getDaysByte();
        if (daysByte != null) {
            stmt.bindString(3, daysByte);
        }
 
        String alarmTimeString = entity.alarmTimeString;
        if (alarmTimeString != null) {
            stmt.bindString(4, alarmTimeString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. It is 0 for a plain
        // query on ALARM and larger when these columns follow other ones.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 3, and each NULL column becomes a null field.
        // alarmTimeString goes in through the constructor, not setAlarmTime, so alarmTime stays
        // null after a load until setAlarmTime is called.
        Alarm entity = new Alarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // radioReference
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // daysByte
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // alarmTimeString
        );
        return entity;
    }
     
    /**
     * Refills an existing Alarm in place from the row. Like the other overload, it assigns
     * alarmTimeString directly and leaves alarmTime untouched.
     */
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadioReference(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDaysByte(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.alarmTimeString = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    /**
     * Example: an alarm inserted with a null id is given row id 7 by SQLite. This sets its id to
     * 7, so a later update or delete on the entity reaches the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Alarm entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this does not check for null, so the entity passed in must not be null.
     */
    @Override
    public boolean hasKey(Alarm entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true declares that readEntity may overwrite an existing Alarm instance in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
