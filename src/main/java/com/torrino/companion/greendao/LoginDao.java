/*
 * Maps Login entities to and from the LOGIN table for greenDAO. It also keeps its DaoSession so
 * that attachEntity can link each loaded Login to that session and to the session's loginDao.
 * createTable makes the table and then an index on PATIENT_LOGIN_SRC_ID. bindValues writes
 * positions 1 to 9, and both readEntity methods read the same columns back in the Properties
 * order. Several entity fields have different names from their columns: id is LOGIN_SRC_ID,
 * userType is RELATIONSHIP_CD, medicationEnabled is MANAGE_MED, readingEnabled is
 * MANAGE_READING_FLG and patientLoginId is PATIENT_LOGIN_SRC_ID.
 */
package com.torrino.companion.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGIN".
 */
public class LoginDao extends AbstractDao<Login, Long> {

    public static final String TABLENAME = "LOGIN";

    /**
     * Properties of entity Login.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the createTable column order and the cursor indexes in
         * readEntity(Cursor, int).
         */
        public final static Property loginSrcId = new Property(0, long.class, "login_src_id", true, "LOGIN_SRC_ID");
        public final static Property logonName = new Property(1, String.class, "logon_name", false, "LOGON_NAME");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property relationshipCd = new Property(3, String.class, "relationship_cd", false, "RELATIONSHIP_CD");
        public final static Property phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property pushRegistrationId = new Property(5, String.class, "push_registration_id", false, "PUSH_REGISTRATION_ID");
        public final static Property manageMed = new Property(6, Boolean.class, "manage_med", false, "MANAGE_MED");
        public final static Property manageReadingFlg = new Property(7, Boolean.class, "manage_reading_flg", false, "MANAGE_READING_FLG");
        /**
         * The CREATE TABLE text declares no foreign key on this column. Its only database support
         * is the index built in createTable.
         */
        public final static Property patientLoginSrcId = new Property(8, long.class, "patient_login_src_id", false, "PATIENT_LOGIN_SRC_ID");
    }

    /**
     * The session is kept so that entities loaded by this DAO can be attached to it in attachEntity.
     */
    private DaoSession daoSession;


    public LoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The same session goes to the superclass and to this field, which attachEntity reads.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // Five columns are NOT NULL: the id, LOGON_NAME, NAME, RELATIONSHIP_CD and
        // PATIENT_LOGIN_SRC_ID. The two flag columns may be NULL. The index statement runs second
        // because it names LOGIN, which must already exist. Neither statement has IF NOT EXISTS,
        // so rerunning this fails.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"LOGIN\" (")
                .append("\"LOGIN_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"LOGON_NAME\" TEXT NOT NULL ,")
                .append("\"NAME\" TEXT NOT NULL ,")
                .append("\"RELATIONSHIP_CD\" TEXT NOT NULL ,")
                .append("\"PHONE\" TEXT,")
                .append("\"PUSH_REGISTRATION_ID\" TEXT,")
                .append("\"MANAGE_MED\" INTEGER,")
                .append("\"MANAGE_READING_FLG\" INTEGER,")
                .append("\"PATIENT_LOGIN_SRC_ID\" INTEGER NOT NULL );")
                .toString());


        // Add Key definitions
        // Index_LOGIN_PATIENT_LOGIN_SRC_ID
        db.execSQL(new StringBuilder("CREATE INDEX ").append(constraint)
                .append("IDX_LOGIN_PATIENT_LOGIN_SRC_ID")
                .append(" ON LOGIN (\"PATIENT_LOGIN_SRC_ID\");").toString()
        );

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // SQLite drops a table's indexes with it, so this also removes
        // IDX_LOGIN_PATIENT_LOGIN_SRC_ID.
        db.execSQL("DROP TABLE IF EXISTS \"LOGIN\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, Login entity) {
        // Resets every position to NULL so that, on a reused statement, skipped null fields do not
        // keep the previous login's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindString(2, entity.logonName);
        stmt.bindString(3, entity.name);
        // userType fills RELATIONSHIP_CD. This field, logonName and name go to NOT NULL columns
        // and are bound with no null check, and Android's bindString rejects null.
        stmt.bindString(4, entity.userType);
 
        // A null phone or push id leaves its position NULL, which readEntity returns as null.
        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String pushRegistrationId = entity.pushRegistrationId;
        if (pushRegistrationId != null) {
            stmt.bindString(6, pushRegistrationId);
        }
 
        // The flags map three ways: null leaves the position NULL, true binds 1 and false binds 0.
        // readEntity turns these back into null, true and false.
        Boolean manageMed = entity.medicationEnabled;
        if (manageMed != null) {
            stmt.bindLong(7, manageMed ? 1L: 0L);
        }
 
        Boolean manageReadingFlg = entity.readingEnabled;
        if (manageReadingFlg != null) {
            stmt.bindLong(8, manageReadingFlg ? 1L: 0L);
        }
        // patientLoginId fills the indexed PATIENT_LOGIN_SRC_ID column, the last position.
        stmt.bindLong(9, entity.patientLoginId);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Login entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void attachEntity(Login entity) {
        // The superclass attach runs first. The entity then gets this DAO's session and the
        // session's loginDao, or a null DAO when the session is null.
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.loginDao : null;
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // LOGIN_SRC_ID is NOT NULL, so no isNull check is made.
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Login readEntity(Cursor cursor, int offset) {
        // Cursor index k holds the value bound at position k+1. The flags check isNull first
        // because getShort on NULL returns 0, which would turn an unset flag into false instead of
        // null.
        Login entity = new Login( //
            cursor.getLong(0), // loginSrcId
            cursor.getString(1), // logonName
            cursor.getString(2), // name
            cursor.getString(3), // relationshipCd
            cursor.isNull(4) ? null : cursor.getString(4), // phone
            cursor.isNull(5) ? null : cursor.getString(5), // pushRegistrationId
            cursor.isNull(6) ? null : cursor.getShort(6) != 0, // manageMed
            cursor.isNull(7) ? null : cursor.getShort(7) != 0, // manageReadingFlg
            cursor.getLong(8) // patientLoginSrcId
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(Login entity, long rowId) {
        // Keeps entity.id equal to the row id SQLite reports, which for this table is
        // LOGIN_SRC_ID.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final void readEntity(Cursor cursor, Login entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 3, logonName
        // comes from index 4 and patientLoginId from index 11.
        entity.id = cursor.getLong(offset + 0);
        entity.logonName = cursor.getString(offset + 1);
        entity.name = cursor.getString(offset + 2);
        entity.userType = cursor.getString(offset + 3);
        entity.phone = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.pushRegistrationId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.medicationEnabled = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
        entity.readingEnabled = cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0;
        entity.patientLoginId = cursor.getLong(offset + 8);
    }

    @Override
    public final Long getKey(Login entity) {
        // A null login gives a null key instead of an exception.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(Login entity) {
        // Always true, so every Login counts as having a key, whatever id holds.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
