package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.f;

import android.database.Cursor;

import java.util.Date;

/**
 * DAO for table "CONTENT__MGMT".
 */
public class Content_MgmtDao extends a.a.a.a_2 {

    public static final String TABLENAME = "CONTENT__MGMT";

    /**
     * Properties of entity Content_Mgmt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must match the createTable column order and the cursor indexes in
         * b(Cursor).
         */
        public final static f contentMgmtId = new f(0, long.class, "content_mgmt_id", true, "CONTENT_MGMT_ID");
        public final static f languageCd = new f(1, String.class, "language_cd", false, "LANGUAGE_CD");
        public final static f type = new f(2, String.class, "type", false, "TYPE");
        public final static f url = new f(3, String.class, "url", false, "URL");
        public final static f screenCd = new f(4, String.class, "screen_cd", false, "SCREEN_CD");
        public final static f version = new f(5, int.class, "version", false, "VERSION");
        public final static f lastUpdtDtm = new f(6, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static f label = new f(7, String.class, "label", false, "LABEL");
        /**
         * This is a boxed Boolean, so true, false and NULL all round-trip. ContactDao.activeFlg is
         * primitive and has no NULL state.
         */
        public final static f deletedFlg = new f(8, Boolean.class, "deleted_flg", false, "DELETED_FLG");
        public final static f startDtm = new f(9, Date.class, "start_dtm", false, "START_DTM");
        public final static f endDtm = new f(10, Date.class, "end_dtm", false, "END_DTM");
        public final static f countryCd = new f(11, String.class, "country_cd", false, "COUNTRY_CD");
    }


    public Content_MgmtDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // LANGUAGE_CD, TYPE, URL, SCREEN_CD, VERSION and LABEL are NOT NULL. The three date
        // columns, DELETED_FLG and COUNTRY_CD accept NULL.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"CONTENT__MGMT\" (")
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
    public static void dropTable(b db) {
        db.a("DROP TABLE IF EXISTS \"CONTENT__MGMT\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        // Rows of this table are mapped to CachedRecord.
        CachedRecord entity = (CachedRecord) object;
        stmt.b();
        stmt.a(1, entity.contentMgmtId);
        stmt.a(2, entity.languageCd);
        stmt.a(3, entity.type);
        stmt.a(4, entity.url);
        stmt.a(5, entity.screenCd);
        stmt.a(6, entity.version);
        // Nullable dates are stored as epoch milliseconds only when set. The reader turns a NULL
        // column back into a null Date.
        java.util.Date lastUpdtDtm = entity.lastUpdtDtm;
        if (lastUpdtDtm != null) {
            stmt.a(7, lastUpdtDtm.getTime());
        }
        stmt.a(8, entity.label);
 
        Boolean deletedFlg = entity.deletedFlg;
        if (deletedFlg != null) {
            // true is stored as 1 and false as 0. A null field stays unbound, and b(Cursor) reads
            // it back as null.
            stmt.a(9, deletedFlg ? 1L: 0L);
        }
 
        java.util.Date startDtm = entity.startDtm;
        if (startDtm != null) {
            stmt.a(10, startDtm.getTime());
        }
 
        java.util.Date endDtm = entity.endDtm;
        if (endDtm != null) {
            stmt.a(11, endDtm.getTime());
        }
 
        String countryCd = entity.countryCd;
        if (countryCd != null) {
            stmt.a(12, countryCd);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.getLong(0);
    }    
    
	/** Reads an entity from the cursor. */
	@Override
	public final Object b(Cursor cursor)
			{
		// Columns 1 to 4 and 7 are read without an isNull check, so they depend on the NOT NULL
		// constraints in createTable.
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
    public final Object a(Object object, long rowId) {
        ((CachedRecord) object).contentMgmtId = rowId;
        // The row id equals CONTENT_MGMT_ID, because that column is the INTEGER PRIMARY KEY.
        return rowId;
    }
    
}
