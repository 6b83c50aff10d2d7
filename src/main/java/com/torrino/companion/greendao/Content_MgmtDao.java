/*
 * Maps CachedRecord entities to and from the CONTENT__MGMT table for greenDAO. bindValues writes
 * statement positions 1 to 12 in the Properties order, and both readEntity methods read the same
 * columns back, so columns, bind positions and cursor indexes must keep one order. Dates become
 * INTEGER epoch milliseconds and the deleted flag becomes INTEGER 1 or 0. LAST_UPDT_DTM,
 * DELETED_FLG, START_DTM, END_DTM and COUNTRY_CD may be NULL, and they come back to Java as null.
 * The key CONTENT_MGMT_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id.
 */
package com.torrino.companion.greendao;


import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTENT__MGMT".
 */
public class Content_MgmtDao extends AbstractDao<CachedRecord, Long> {

    public static final String TABLENAME = "CONTENT__MGMT";

    /**
     * Properties of entity Content_Mgmt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must match the createTable column order and the cursor indexes in
         * readEntity(Cursor, int).
         */
        public final static Property contentMgmtId = new Property(0, long.class, "content_mgmt_id", true, "CONTENT_MGMT_ID");
        public final static Property languageCd = new Property(1, String.class, "language_cd", false, "LANGUAGE_CD");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property screenCd = new Property(4, String.class, "screen_cd", false, "SCREEN_CD");
        public final static Property version = new Property(5, int.class, "version", false, "VERSION");
        public final static Property lastUpdtDtm = new Property(6, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static Property label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property deletedFlg = new Property(8, Boolean.class, "deleted_flg", false, "DELETED_FLG");
        public final static Property startDtm = new Property(9, Date.class, "start_dtm", false, "START_DTM");
        public final static Property endDtm = new Property(10, Date.class, "end_dtm", false, "END_DTM");
        public final static Property countryCd = new Property(11, String.class, "country_cd", false, "COUNTRY_CD");
    }


    public Content_MgmtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // Seven columns are NOT NULL: the id, LANGUAGE_CD, TYPE, URL, SCREEN_CD, VERSION and
        // LABEL. Each matches a field that bindValues binds without a null check. With no IF NOT
        // EXISTS, this fails if the table already exists.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"CONTENT__MGMT\" (")
                .append("\"CONTENT_MGMT_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"LANGUAGE_CD\" TEXT NOT NULL ,")
                .append("\"TYPE\" TEXT NOT NULL ,")
                .append("\"URL\" TEXT NOT NULL ,")
                .append("\"SCREEN_CD\" TEXT NOT NULL ,")
                .append("\"VERSION\" INTEGER NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER,")
                .append("\"LABEL\" TEXT NOT NULL ,")
                .append("\"DELETED_FLG\" INTEGER,")
                .append("\"START_DTM\" INTEGER,")
                .append("\"END_DTM\" INTEGER,")
                .append("\"COUNTRY_CD\" TEXT);")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS \"CONTENT__MGMT\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, CachedRecord entity) {
        // Resets every position to NULL so that, on a reused statement, skipped null fields do not
        // keep the previous record's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.contentMgmtId);
        // The four strings here go to NOT NULL columns and have no null check. Android's
        // bindString rejects null, so a record missing any of them fails at bind time.
        stmt.bindString(2, entity.languageCd);
        stmt.bindString(3, entity.type);
        stmt.bindString(4, entity.url);
        stmt.bindString(5, entity.screenCd);
        // version is an int widened to long. readEntity reads it back with getInt, so it
        // round-trips only within int range.
        stmt.bindLong(6, entity.version);
        // lastUpdtDtm is optional here. A null date leaves position 7 NULL, and a set one binds
        // its epoch milliseconds, so new Date(5000) binds 5000.
        java.util.Date lastUpdtDtm = entity.lastUpdtDtm;
        if (lastUpdtDtm != null) {
            stmt.bindLong(7, lastUpdtDtm.getTime());
        }
        stmt.bindString(8, entity.label);
 
        Boolean deletedFlg = entity.deletedFlg;
        if (deletedFlg != null) {
            // true is stored as 1 and false as 0. A null field stays unbound, and readEntity reads
            // it back as null.
            stmt.bindLong(9, deletedFlg ? 1L: 0L);
        }
 
        // startDtm and endDtm follow the same rule as lastUpdtDtm: null stays NULL, otherwise
        // epoch milliseconds.
        java.util.Date startDtm = entity.startDtm;
        if (startDtm != null) {
            stmt.bindLong(10, startDtm.getTime());
        }
 
        java.util.Date endDtm = entity.endDtm;
        if (endDtm != null) {
            stmt.bindLong(11, endDtm.getTime());
        }
 
        // countryCd is the only optional string and the last column, at position 12.
        String countryCd = entity.countryCd;
        if (countryCd != null) {
            stmt.bindString(12, countryCd);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The id column is NOT NULL, so the key is read without an isNull check.
        return cursor.getLong(0);
    }    
    
	/** Reads an entity from the cursor. */
	@Override
	public final CachedRecord readEntity(Cursor cursor, int offset)
			{
		// Each nullable column is checked with isNull first, because getLong on a NULL column
		// returns 0. Without the check, an unset date would come back as new Date(0) instead of
		// null. The deleted flag maps NULL to null, 0 to false and any other value to true.
		CachedRecord entity = new CachedRecord(
						cursor.getLong(0), // contentMgmtId
						cursor.getString(1), // languageCd
						cursor.getString(2), // type
						cursor.getString(3), // url
						cursor.getString(4), // screenCd
						cursor.getInt(5), // version
						cursor.isNull(6) ? null : new java.util.Date(
								cursor.getLong(6)), // lastUpdtDtm
						cursor.getString(7), // label
						cursor.isNull(8) ? null : cursor.getShort(8) != 0, // deletedFlg
						cursor.isNull(9) ? null : new java.util.Date(
								cursor.getLong(9)), // startDtm
						cursor.isNull(10) ? null : new java.util.Date(
								cursor.getLong(10)), // endDtm
						cursor.isNull(11) ? null : cursor.getString(11) // countryCd
				);
		return entity;
	}
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(CachedRecord entity, long rowId) {
        // Keeps the entity's id equal to the row id SQLite reports, which for this table is
        // CONTENT_MGMT_ID.
        entity.contentMgmtId = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CachedRecord entity) {
        // Wraps the Android statement so both bind paths share the one column mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, CachedRecord entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 12, languageCd
        // comes from index 13 and countryCd from index 23.
        entity.contentMgmtId = cursor.getLong(offset + 0);
        entity.languageCd = cursor.getString(offset + 1);
        entity.type = cursor.getString(offset + 2);
        entity.url = cursor.getString(offset + 3);
        entity.screenCd = cursor.getString(offset + 4);
        entity.version = cursor.getInt(offset + 5);
        entity.lastUpdtDtm = cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6));
        entity.label = cursor.getString(offset + 7);
        // Uses the same three-way mapping as the constructor call: NULL gives null, 0 gives false,
        // 1 gives true.
        entity.deletedFlg = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
        entity.startDtm = cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9));
        entity.endDtm = cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10));
        entity.countryCd = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    @Override
    public final Long getKey(CachedRecord entity) {
        // A null record gives a null key instead of an exception.
        return entity != null ? entity.contentMgmtId : null;
    }

    @Override
    public final boolean hasKey(CachedRecord entity) {
        // Always true, so every record counts as having a key, whatever contentMgmtId holds.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
