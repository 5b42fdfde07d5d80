/*
 * Maps GifBean objects to rows of the GIF_BEAN table and back. A row has five columns: an
 * autoincrement key, then a unique GIF_PATH and the TEXT columns GIF_TYPE, SIZE and TIME. The
 * columns keep one fixed order in the Property ordinals, the CREATE TABLE statement, the bind
 * indexes and the cursor offsets. The bindValues methods write an entity into an insert or update
 * statement, and the readEntity methods rebuild it from a cursor. updateKeyAfterInsert stores the
 * new row ID back into the entity.
 */
package com.cyvidor.xycgiftool.Bean.SQL;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GIF_BEAN".
 */
public class GifBeanDao extends AbstractDao<GifBean, Long> {

    public static final String TABLENAME = "GIF_BEAN";

    /**
     * Properties of entity GifBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable; it is also one less than its
         * bind index and the value added to the cursor offset, so reordering one place means
         * reordering all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GifPath = new Property(1, String.class, "gifPath", false, "GIF_PATH");
        public final static Property GifType = new Property(2, String.class, "gifType", false, "GIF_TYPE");
        public final static Property Size = new Property(3, String.class, "size", false, "SIZE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
    }


    public GifBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GifBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GIF_PATH is UNIQUE, so a second row with the same path conflicts; the insertOrReplace
        // used elsewhere makes SQLite delete the old row and insert the new one.
        db.execSQL("CREATE TABLE " + constraint + "\"GIF_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GIF_PATH\" TEXT UNIQUE ," + // 1: gifPath
                "\"GIF_TYPE\" TEXT," + // 2: gifType
                "\"SIZE\" TEXT," + // 3: size
                "\"TIME\" TEXT);"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIF_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GifBean entity) {
        // Statements are reused between entities, so the bindings are cleared first; otherwise a
        // null field, which is skipped below, would keep the previous entity's value instead of
        // binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null ID is left unbound, which binds NULL to the INTEGER PRIMARY KEY and makes
            // SQLite assign the next row ID.
            stmt.bindLong(1, id);
        }
 
        String gifPath = entity.getGifPath();
        if (gifPath != null) {
            stmt.bindString(2, gifPath);
        }
 
        String gifType = entity.getGifType();
        if (gifType != null) {
            stmt.bindString(3, gifType);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(4, size);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GifBean entity) {
        // Does the same binding as the DatabaseStatement version, with the same indexes, for a raw
        // Android SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gifPath = entity.getGifPath();
        if (gifPath != null) {
            stmt.bindString(2, gifPath);
        }
 
        String gifType = entity.getGifType();
        if (gifType != null) {
            stmt.bindString(3, gifType);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(4, size);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset + 0; a NULL column
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GifBean readEntity(Cursor cursor, int offset) {
        // The offset lets this read an entity whose columns do not start at 0 in the cursor; with
        // offset 5, for example, columns 5 to 9 become id, gifPath, gifType, size and time.
        GifBean entity = new GifBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gifPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gifType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GifBean entity, int offset) {
        // Overwrites every field of an existing instance, including with nulls, so no value from
        // before the refresh survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGifPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGifType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GifBean entity, long rowId) {
        // The row ID SQLite assigned is written into the entity, so later update or delete calls
        // can target that row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GifBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GifBean entity) {
        // An entity counts as persisted-keyed once its ID is set, as it is by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on GifBean entities.
        return true;
    }
    
}
