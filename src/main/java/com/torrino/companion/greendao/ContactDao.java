package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.f;

import android.database.Cursor;

import java.util.Date;

/**
 * DAO for table "CONTACT".
 */
public class ContactDao extends a.a.a.a_2 {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column order in createTable and the cursor indexes read
         * in b(Cursor). Reordering one without the others shifts every field.
         */
        public final static f contactSrcId = new f(0, long.class, "contact_src_id", true, "CONTACT_SRC_ID");
        public final static f name = new f(1, String.class, "name", false, "NAME");
        public final static f streetAddress = new f(2, String.class, "street_address", false, "STREET_ADDRESS");
        public final static f city = new f(3, String.class, "city", false, "CITY");
        public final static f stateProvince = new f(4, String.class, "state_province", false, "STATE_PROVINCE");
        public final static f phoneNumber = new f(5, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static f contactTypeCd = new f(6, String.class, "contact_type_cd", false, "CONTACT_TYPE_CD");
        public final static f activeFlg = new f(7, boolean.class, "active_flg", false, "ACTIVE_FLG");
        public final static f lastUpdtDtm = new f(8, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    }

    public ContactDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // NAME, CONTACT_TYPE_CD, ACTIVE_FLG and LAST_UPDT_DTM are NOT NULL, so those entity fields
        // must be set before an insert. CONTACT_SRC_ID is an INTEGER PRIMARY KEY, so SQLite uses
        // it as the rowid.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"CONTACT\" (")
                .append("\"CONTACT_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"NAME\" TEXT NOT NULL ,")
                .append("\"STREET_ADDRESS\" TEXT,")
                .append("\"CITY\" TEXT,")
                .append("\"STATE_PROVINCE\" TEXT,")
                .append("\"PHONE_NUMBER\" TEXT,")
                .append("\"CONTACT_TYPE_CD\" TEXT NOT NULL ,")
                .append("\"ACTIVE_FLG\" INTEGER NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL );")
                .toString());
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(b db) {
        db.a("DROP TABLE IF EXISTS \"CONTACT\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        Contact entity = (Contact) object;
        stmt.b();
        // Statement position n binds column ordinal n-1. For example, position 9 is LAST_UPDT_DTM
        // at ordinal 8.
        stmt.a(1, entity.contactSrcId);
        stmt.a(2, entity.name);
 
        String streetAddress = entity.streetAddress;
        // Nullable text columns are bound only when present, so a null field leaves that position
        // unbound.
        if (streetAddress != null) {
            stmt.a(3, streetAddress);
        }
 
        String city = entity.city;
        if (city != null) {
            stmt.a(4, city);
        }
 
        String stateProvince = entity.stateProvince;
        if (stateProvince != null) {
            stmt.a(5, stateProvince);
        }
 
        String phoneNumber = entity.phoneNumber;
        if (phoneNumber != null) {
            stmt.a(6, phoneNumber);
        }
        stmt.a(7, entity.contactTypeCd);
        // Stored as 1 or 0. Reading treats any non-zero value as true.
        stmt.a(8, entity.activeFlg ? 1L: 0L);
        // Stored as milliseconds since the epoch. A null date throws NullPointerException here,
        // which matches the NOT NULL column.
        stmt.a(9, entity.lastUpdtDtm.getTime());
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Object b(Cursor cursor) {
        Contact entity = new Contact( //
            cursor.getLong(0), // contactSrcId
            cursor.getString(1), // name
            cursor.isNull(2) ? null : cursor.getString(2), // streetAddress
            cursor.isNull(3) ? null : cursor.getString(3), // city
            cursor.isNull(4) ? null : cursor.getString(4), // stateProvince
            cursor.isNull(5) ? null : cursor.getString(5), // phoneNumber
            cursor.getString(6), // contactTypeCd
            cursor.getShort(7) != 0, // activeFlg
            new Date(cursor.getLong(8)) // lastUpdtDtm
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Object a(Object object, long rowId) {
        ((Contact) object).contactSrcId = rowId;
        // The row id equals CONTACT_SRC_ID, because that column is the INTEGER PRIMARY KEY.
        return rowId;
    }
    
}
