/*
 * Maps Contact entities to and from the CONTACT table for greenDAO. bindValues writes an entity's
 * fields to statement positions 1 to 9, and both readEntity methods read the same columns back, so
 * the Properties ordinals, the CREATE TABLE column list, the bind positions and the cursor indexes
 * must all keep one order. The key CONTACT_SRC_ID is an INTEGER PRIMARY KEY, which SQLite uses as
 * the row id. The row id reported after an insert is therefore the value bound at position 1.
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
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column order in createTable and the cursor indexes read
         * in readEntity. Reordering one without the others shifts every field.
         */
        public final static Property contactSrcId = new Property(0, long.class, "contact_src_id", true, "CONTACT_SRC_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property streetAddress = new Property(2, String.class, "street_address", false, "STREET_ADDRESS");
        public final static Property city = new Property(3, String.class, "city", false, "CITY");
        public final static Property stateProvince = new Property(4, String.class, "state_province", false, "STATE_PROVINCE");
        public final static Property phoneNumber = new Property(5, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static Property contactTypeCd = new Property(6, String.class, "contact_type_cd", false, "CONTACT_TYPE_CD");
        public final static Property activeFlg = new Property(7, boolean.class, "active_flg", false, "ACTIVE_FLG");
        public final static Property lastUpdtDtm = new Property(8, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // NAME, CONTACT_TYPE_CD, ACTIVE_FLG and LAST_UPDT_DTM are NOT NULL, matching the fields
        // that bindValues binds without a null check. Dates are stored as INTEGER epoch
        // milliseconds. The statement has no IF NOT EXISTS, so it fails if CONTACT already exists.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"CONTACT\" (")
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
    public static void dropTable(Database db) {
        // IF EXISTS lets this run on a database that never had the table.
        db.execSQL("DROP TABLE IF EXISTS \"CONTACT\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing first sets every position to NULL. If the statement is reused, a position
        // skipped for a null field would otherwise still hold the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.contactSrcId);
        // name is bound with no null check, and Android's bindString rejects null, so a Contact
        // needs a name before it is saved, in line with NAME NOT NULL.
        stmt.bindString(2, entity.name);
 
        // Null optional strings are skipped, so their positions stay NULL and readEntity returns
        // them as null.
        String streetAddress = entity.streetAddress;
        if (streetAddress != null) {
            stmt.bindString(3, streetAddress);
        }
 
        String city = entity.city;
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String stateProvince = entity.stateProvince;
        if (stateProvince != null) {
            stmt.bindString(5, stateProvince);
        }
 
        String phoneNumber = entity.phoneNumber;
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }
        stmt.bindString(7, entity.contactTypeCd);
        // true is stored as 1 and false as 0. readEntity treats any non-zero value as true.
        stmt.bindLong(8, entity.activeFlg ? 1L: 0L);
        // Stored as epoch milliseconds, so new Date(1000) binds 1000 and is read back as new
        // Date(1000). A null lastUpdtDtm throws NullPointerException here.
        stmt.bindLong(9, entity.lastUpdtDtm.getTime());
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // CONTACT_SRC_ID is NOT NULL, so no isNull check is made.
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Contact readEntity(Cursor cursor, int offset) {
        // Cursor index k holds the value bound at position k+1. Only the four nullable TEXT
        // columns are checked with isNull.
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
    public final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Keeps the entity's id equal to the row id SQLite reports, which for this table is the
        // CONTACT_SRC_ID value.
        entity.contactSrcId = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Contact entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, Contact entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 9, name comes
        // from index 10 and lastUpdtDtm from index 17.
        entity.contactSrcId = cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.streetAddress = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.city = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.stateProvince = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.phoneNumber = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.contactTypeCd = cursor.getString(offset + 6);
        entity.activeFlg = cursor.getShort(offset + 7) != 0;
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 8));
    }

    @Override
    public final Long getKey(Contact entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.contactSrcId : null;
    }

    @Override
    public final boolean hasKey(Contact entity) {
        // Always true, so every Contact is treated as already having a key, even one whose
        // contactSrcId was never set.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
