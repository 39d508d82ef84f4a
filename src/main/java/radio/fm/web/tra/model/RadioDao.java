/*
 * Maps Radio objects to the 23-column RADIO table for greenDAO, which calls these overrides to
 * write, load, refresh and key radios. One column order runs through the Properties ordinals 0 to
 * 22, the CREATE TABLE statement, the bind indices 1 to 23 and the cursor offsets offset + 0 to
 * offset + 22. Adding, removing or moving a column therefore means changing all of them and the
 * constructor call in readEntity together. Booleans are kept as INTEGER 1 or 0, and three Long
 * fields as INTEGER. A radio inserted without an id gets one from SQLite through
 * updateKeyAfterInsert.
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
 * DAO for table "RADIO". Columns follow the order of Radio's full constructor; the key is idBase.
 * TYPE_RADIO tells server, local and shared radios apart (Rbase.deleteRadioData).
 */
public class RadioDao extends AbstractDao<Radio, Long> {

    /**
     * This name must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RADIO";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (fourth argument true). Its column is the
         * INTEGER PRIMARY KEY AUTOINCREMENT column, so it is also the SQLite row id.
         */
        public final static Property IdBase = new Property(0, Long.class, "idBase", true, "ID_BASE");
        public final static Property Reference = new Property(1, String.class, "reference", false, "REFERENCE");
        public final static Property Libelle1 = new Property(2, String.class, "libelle1", false, "LIBELLE1");
        public final static Property Libelle2 = new Property(3, String.class, "libelle2", false, "LIBELLE2");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property FavoriteName = new Property(5, String.class, "favoriteName", false, "FAVORITE_NAME");
        /**
         * The one Boolean property. SQL has no boolean type, so the column is INTEGER, and
         * bindValues and readEntity convert between true/false and 1/0.
         */
        public final static Property IsAlreadyShownInFavoriteList = new Property(6, Boolean.class, "isAlreadyShownInFavoriteList", false, "IS_ALREADY_SHOWN_IN_FAVORITE_LIST");
        /**
         * position, posRad (ordinal 14) and newComment (ordinal 16) are the Long properties
         * besides the key. They are stored in INTEGER columns and bound with bindLong.
         */
        public final static Property Position = new Property(7, Long.class, "position", false, "POSITION");
        public final static Property BackgroundColor = new Property(8, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property Foreground = new Property(9, String.class, "foreground", false, "FOREGROUND");
        /**
         * This property and every other one here apart from the key, the Boolean and the three
         * Longs is a String held in a TEXT column, whatever text it carries.
         */
        public final static Property RecordAllowed = new Property(10, String.class, "recordAllowed", false, "RECORD_ALLOWED");
        public final static Property Visible = new Property(11, String.class, "visible", false, "VISIBLE");
        public final static Property DefaultRadio = new Property(12, String.class, "defaultRadio", false, "DEFAULT_RADIO");
        public final static Property App = new Property(13, String.class, "app", false, "APP");
        public final static Property PosRad = new Property(14, Long.class, "posRad", false, "POS_RAD");
        public final static Property Postkey = new Property(15, String.class, "postkey", false, "POSTKEY");
        public final static Property NewComment = new Property(16, Long.class, "newComment", false, "NEW_COMMENT");
        public final static Property ShowLogo = new Property(17, String.class, "showLogo", false, "SHOW_LOGO");
        public final static Property TypeStream = new Property(18, String.class, "typeStream", false, "TYPE_STREAM");
        public final static Property TypeRadio = new Property(19, String.class, "typeRadio", false, "TYPE_RADIO");
        public final static Property IconBitMap = new Property(20, String.class, "iconBitMap", false, "ICON_BIT_MAP");
        public final static Property InternalImage = new Property(21, String.class, "internalImage", false, "INTERNAL_IMAGE");
        /**
         * Ordinal 22 is the last. A new property would take ordinal 23, bind index 24 and cursor
         * offset offset + 23.
         */
        public final static Property ExternalImage = new Property(22, String.class, "externalImage", false, "EXTERNAL_IMAGE");
    };

    /**
     * A DAO built from a config alone is not tied to any DaoSession.
     */
    public RadioDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds this DAO through this constructor, passing its own cloned config with an
     * identity scope.
     */
    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "RADIO" (...). That
        // does nothing when a RADIO table already exists, even one whose columns differ from
        // these.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types here must agree with the bind and read calls. ID_BASE, the Boolean column
        // and the three Long columns are INTEGER; all others are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO\" (" + //
                "\"ID_BASE\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idBase
                "\"REFERENCE\" TEXT," + // 1: reference
                "\"LIBELLE1\" TEXT," + // 2: libelle1
                "\"LIBELLE2\" TEXT," + // 3: libelle2
                "\"URL\" TEXT," + // 4: url
                "\"FAVORITE_NAME\" TEXT," + // 5: favoriteName
                "\"IS_ALREADY_SHOWN_IN_FAVORITE_LIST\" INTEGER," + // 6: isAlreadyShownInFavoriteList
                "\"POSITION\" INTEGER," + // 7: position
                "\"BACKGROUND_COLOR\" TEXT," + // 8: backgroundColor
                "\"FOREGROUND\" TEXT," + // 9: foreground
                "\"RECORD_ALLOWED\" TEXT," + // 10: recordAllowed
                "\"VISIBLE\" TEXT," + // 11: visible
                "\"DEFAULT_RADIO\" TEXT," + // 12: defaultRadio
                "\"APP\" TEXT," + // 13: app
                "\"POS_RAD\" INTEGER," + // 14: posRad
                "\"POSTKEY\" TEXT," + // 15: postkey
                "\"NEW_COMMENT\" INTEGER," + // 16: newComment
                "\"SHOW_LOGO\" TEXT," + // 17: showLogo
                "\"TYPE_STREAM\" TEXT," + // 18: typeStream
                "\"TYPE_RADIO\" TEXT," + // 19: typeRadio
                "\"ICON_BIT_MAP\" TEXT," + // 20: iconBitMap
                "\"INTERNAL_IMAGE\" TEXT," + // 21: internalImage
                "\"EXTERNAL_IMAGE\" TEXT);"); // 22: externalImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when there is no RADIO table to drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement's parameters from the entity, one per column, through
     * greenDAO's DatabaseStatement interface.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Radio entity) {
        // Clears the values of the radio last bound to this reused statement. Without it, a null
        // field would carry over the earlier radio's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long idBase = entity.getIdBase();
        // A null idBase leaves parameter 1 unbound, so SQLite receives NULL and, on insert,
        // assigns the next AUTOINCREMENT id.
        if (idBase != null) {
            stmt.bindLong(1, idBase);
        }
 
        // Each bind index is the property ordinal plus one, as SQLite parameters start at 1:
        // reference has ordinal 1 and binds at 2.
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(2, reference);
        }
 
        String libelle1 = entity.getLibelle1();
        if (libelle1 != null) {
            stmt.bindString(3, libelle1);
        }
 
        String libelle2 = entity.getLibelle2();
        if (libelle2 != null) {
            stmt.bindString(4, libelle2);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(6, favoriteName);
        }
 
        // true binds 1 and false binds 0. A null Boolean stays unbound and is stored as NULL, so
        // the column can hold three states.
        Boolean isAlreadyShownInFavoriteList = entity.getIsAlreadyShownInFavoriteList();
        if (isAlreadyShownInFavoriteList != null) {
            stmt.bindLong(7, isAlreadyShownInFavoriteList ? 1L: 0L);
        }
 
        // position has ordinal 7 and binds at 8 with bindLong, matching its INTEGER column.
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(9, backgroundColor);
        }
 
        String foreground = entity.getForeground();
        if (foreground != null) {
            stmt.bindString(10, foreground);
        }
 
        String recordAllowed = entity.getRecordAllowed();
        if (recordAllowed != null) {
            stmt.bindString(11, recordAllowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(12, visible);
        }
 
        String defaultRadio = entity.getDefaultRadio();
        if (defaultRadio != null) {
            stmt.bindString(13, defaultRadio);
        }
 
        String app = entity.getApp();
        if (app != null) {
            stmt.bindString(14, app);
        }
 
        // posRad goes to index 15 for ordinal 14. SQLite accepts any value type in any column, so
        // an index off by one here would write into the neighbouring column without an error.
        Long posRad = entity.getPosRad();
        if (posRad != null) {
            stmt.bindLong(15, posRad);
        }
 
        String postkey = entity.getPostkey();
        if (postkey != null) {
            stmt.bindString(16, postkey);
        }
 
        // newComment is bound as a number to index 17, and readEntity reads it back with getLong.
        Long newComment = entity.getNewComment();
        if (newComment != null) {
            stmt.bindLong(17, newComment);
        }
 
        String showLogo = entity.getShowLogo();
        if (showLogo != null) {
            stmt.bindString(18, showLogo);
        }
 
        String typeStream = entity.getTypeStream();
        if (typeStream != null) {
            stmt.bindString(19, typeStream);
        }
 
        // typeRadio binds at 20, matching TYPE_RADIO's ordinal 19; a null leaves it NULL like any
        // other field.
        String typeRadio = entity.getTypeRadio();
        if (typeRadio != null) {
            stmt.bindString(20, typeRadio);
        }
 
        String iconBitMap = entity.getIconBitMap();
        if (iconBitMap != null) {
            stmt.bindString(21, iconBitMap);
        }
 
        String internalImage = entity.getInternalImage();
        if (internalImage != null) {
            stmt.bindString(22, internalImage);
        }
 
        // Index 23 is the last parameter, one for each of the 23 columns in CREATE TABLE.
        String externalImage = entity.getExternalImage();
        if (externalImage != null) {
            stmt.bindString(23, externalImage);
        }
    }

    /**
     * Same binding for a plain Android SQLiteStatement. greenDAO uses this overload or the
     * DatabaseStatement one depending on the statement it holds, so a change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Radio entity) {
        // Cleared for the same reason as in the other overload, so nulls are not filled with the
        // previous radio's values.
        stmt.clearBindings();
 
        Long idBase = entity.getIdBase();
        if (idBase != null) {
            stmt.bindLong(1, idBase);
        }
 
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(2, reference);
        }
 
        String libelle1 = entity.getLibelle1();
        if (libelle1 != null) {
            stmt.bindString(3, libelle1);
        }
 
        String libelle2 = entity.getLibelle2();
        if (libelle2 != null) {
            stmt.bindString(4, libelle2);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(6, favoriteName);
        }
 
        Boolean isAlreadyShownInFavoriteList = entity.getIsAlreadyShownInFavoriteList();
        if (isAlreadyShownInFavoriteList != null) {
            // Same 1/0 conversion as the other overload, with a null Boolean left as NULL.
            stmt.bindLong(7, isAlreadyShownInFavoriteList ? 1L: 0L);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(8, position);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(9, backgroundColor);
        }
 
        String foreground = entity.getForeground();
        if (foreground != null) {
            stmt.bindString(10, foreground);
        }
 
        String recordAllowed = entity.getRecordAllowed();
        if (recordAllowed != null) {
            stmt.bindString(11, recordAllowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(12, visible);
        }
 
        String defaultRadio = entity.getDefaultRadio();
        if (defaultRadio != null) {
            stmt.bindString(13, defaultRadio);
        }
 
        String app = entity.getApp();
        if (app != null) {
            stmt.bindString(14, app);
        }
 
        Long posRad = entity.getPosRad();
        if (posRad != null) {
            stmt.bindLong(15, posRad);
        }
 
        String postkey = entity.getPostkey();
        if (postkey != null) {
            stmt.bindString(16, postkey);
        }
 
        Long newComment = entity.getNewComment();
        if (newComment != null) {
            stmt.bindLong(17, newComment);
        }
 
        String showLogo = entity.getShowLogo();
        if (showLogo != null) {
            stmt.bindString(18, showLogo);
        }
 
        String typeStream = entity.getTypeStream();
        if (typeStream != null) {
            stmt.bindString(19, typeStream);
        }
 
        String typeRadio = entity.getTypeRadio();
        if (typeRadio != null) {
            stmt.bindString(20, typeRadio);
        }
 
        String iconBitMap = entity.getIconBitMap();
        if (iconBitMap != null) {
            stmt.bindString(21, iconBitMap);
        }
 
        String internalImage = entity.getInternalImage();
        if (internalImage != null) {
            stmt.bindString(22, internalImage);
        }
 
        String externalImage = entity.getExternalImage();
        if (externalImage != null) {
            // The last parameter, 23, must stay in step with the DatabaseStatement overload.
            stmt.bindString(23, externalImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 for a plain query on
        // RADIO and further right when these columns follow another table's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Radio readEntity(Cursor cursor, int offset) {
        // Arguments are taken from offset + 0 to offset + 22 in column order. Each NULL column
        // becomes a null field rather than a default value. Column offset + 6 is read with
        // getShort and compared with 0, so 1 gives true, 0 gives false and NULL gives null.
        Radio entity = new Radio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idBase
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // reference
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // libelle1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // libelle2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // favoriteName
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isAlreadyShownInFavoriteList
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // position
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // backgroundColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // foreground
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // recordAllowed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // visible
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // defaultRadio
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // app
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // posRad
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // postkey
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // newComment
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // showLogo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // typeStream
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // typeRadio
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // iconBitMap
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // internalImage
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // externalImage
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Radio with the row's values. It must set the same 23
     * fields from the same offsets as the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) {
        entity.setIdBase(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReference(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLibelle1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLibelle2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFavoriteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads back as true, not only 1.
        entity.setIsAlreadyShownInFavoriteList(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBackgroundColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForeground(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRecordAllowed(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVisible(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDefaultRadio(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApp(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPosRad(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setPostkey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNewComment(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setShowLogo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTypeStream(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTypeRadio(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIconBitMap(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInternalImage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setExternalImage(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /**
     * Example: a radio inserted with a null idBase is given row id 12 by SQLite. This stores 12 in
     * idBase and returns it, so the entity is keyed from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(Radio entity, long rowId) {
        entity.setIdBase(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Radio entity) {
        // Safe to call with a null entity, unlike hasKey below.
        if(entity != null) {
            return entity.getIdBase();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Radio entity) {
        // The entity is dereferenced without a check, so it must not be null. The result is true
        // once idBase is set, whether by the caller or after an insert.
        return entity.getIdBase() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that readEntity may refill an existing Radio instance in place.
        return true;
    }
    
}
