/*
 * Maps Language objects to and from a five-column text table, LANGUAGE, through greenDAO.
 * createTable and dropTable manage the schema and a non-unique index on KEY. bindValues writes an
 * entity's five strings into statement slots 1 to 5, and readEntity reads them back from cursor
 * columns offset to offset+4. The key type is Void, so every key method returns null or false.
 * Column order is shared by the Properties ordinals, CREATE TABLE, the bind indexes and the cursor
 * offsets, so changing one means changing all four.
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
 * DAO for table "LANGUAGE".
 */
public class LanguageDao extends AbstractDao<Language, Void> {

    public static final String TABLENAME = "LANGUAGE";

    /**
     * Properties of entity Language.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 equal the cursor offsets used in readEntity and are one less than the
         * 1-based bind indexes. The fourth argument marks none of these columns as a primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Value1 = new Property(1, String.class, "value1", false, "VALUE1");
        public final static Property Value2 = new Property(2, String.class, "value2", false, "VALUE2");
        public final static Property Value3 = new Property(3, String.class, "value3", false, "VALUE3");
        public final static Property Value4 = new Property(4, String.class, "value4", false, "VALUE4");
    };

    public LanguageDao(DaoConfig config) {
        super(config);
    }
    
    public LanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both CREATE TABLE and CREATE INDEX, so with ifNotExists true a
        // second call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, UNIQUE or NOT NULL, so rows with duplicate or null
        // keys are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE\" (" + //
                "\"KEY\" TEXT," + // 0: key
                "\"VALUE1\" TEXT," + // 1: value1
                "\"VALUE2\" TEXT," + // 2: value2
                "\"VALUE3\" TEXT," + // 3: value3
                "\"VALUE4\" TEXT);"); // 4: value4
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LANGUAGE_KEY" +
                " ON \"LANGUAGE\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Language entity) {
        // The statement is reused across entities and null fields skip their bind, so clearing
        // first is what turns them into SQL NULL. For example, if one entity had value2 "x" and
        // the next has value2 null, the second row would otherwise still get "x".
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(2, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(3, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(4, value3);
        }
 
        String value4 = entity.getValue4();
        if (value4 != null) {
            stmt.bindString(5, value4);
        }
    }

    /**
     * Same binding for Android's own SQLiteStatement; keep both overloads identical or rows
     * written through each path will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Language entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(2, value1);
        }
 
        String value2 = entity.getValue2();
        if (value2 != null) {
            stmt.bindString(3, value2);
        }
 
        String value3 = entity.getValue3();
        if (value3 != null) {
            stmt.bindString(4, value3);
        }
 
        String value4 = entity.getValue4();
        if (value4 != null) {
            stmt.bindString(5, value4);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Language readEntity(Cursor cursor, int offset) {
        // The offset lets the five columns start anywhere in the row; with offset 3 this reads
        // columns 3 to 7. A SQL NULL becomes a null field.
        Language entity = new Language( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value1
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // value4
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Language entity, int offset) {
        // Overwrites all five fields of an existing instance in place, in the same column order as
        // the constructor call above.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue4(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Language entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Language entity) {
        // Every entity reports no key, since none is mapped.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Language entity, long rowId) {
        // rowId is ignored because there is no key field to write it back to.
        return null;
    }

}
