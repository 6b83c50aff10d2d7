package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.f;

import android.database.Cursor;

/**
 * DAO for table "LOGIN".
 */
public class LoginDao extends a.a.a.a_2 {

    public static final String TABLENAME = "LOGIN";

    /**
     * Properties of entity Login.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the createTable column order and the cursor indexes in
         * b(Cursor).
         */
        public final static f loginSrcId = new f(0, long.class, "login_src_id", true, "LOGIN_SRC_ID");
        public final static f logonName = new f(1, String.class, "logon_name", false, "LOGON_NAME");
        public final static f name = new f(2, String.class, "name", false, "NAME");
        public final static f relationshipCd = new f(3, String.class, "relationship_cd", false, "RELATIONSHIP_CD");
        public final static f phone = new f(4, String.class, "phone", false, "PHONE");
        public final static f pushRegistrationId = new f(5, String.class, "push_registration_id", false, "PUSH_REGISTRATION_ID");
        public final static f manageMed = new f(6, Boolean.class, "manage_med", false, "MANAGE_MED");
        public final static f manageReadingFlg = new f(7, Boolean.class, "manage_reading_flg", false, "MANAGE_READING_FLG");
        /**
         * This is a primitive long in a NOT NULL column, and it is indexed by createTable for
         * lookups by patient.
         */
        public final static f patientLoginSrcId = new f(8, long.class, "patient_login_src_id", false, "PATIENT_LOGIN_SRC_ID");
    }

    /**
     * The session is kept so that entities loaded by this DAO can be attached to it in a(Object).
     */
    private DaoSession daoSession;


    public LoginDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // The CREATE INDEX on PATIENT_LOGIN_SRC_ID runs after the table is created and must stay
        // after it. LOGON_NAME, NAME and RELATIONSHIP_CD are NOT NULL.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"LOGIN\" (")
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
        db.a(new StringBuilder("CREATE INDEX ").append(constraint)
                .append("IDX_LOGIN_PATIENT_LOGIN_SRC_ID")
                .append(" ON LOGIN (\"PATIENT_LOGIN_SRC_ID\");").toString()
        );

    }

    /** Drops the underlying database table. */
    public static void dropTable(b db) {
        // SQLite drops the table's index together with the table.
        db.a("DROP TABLE IF EXISTS \"LOGIN\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        Login entity = (Login) object;
        stmt.b();
        stmt.a(1, entity.loginSrcId);
        stmt.a(2, entity.logonName);
        stmt.a(3, entity.name);
        stmt.a(4, entity.relationshipCd);
 
        String phone = entity.phone;
        if (phone != null) {
            stmt.a(5, phone);
        }
 
        String pushRegistrationId = entity.pushRegistrationId;
        if (pushRegistrationId != null) {
            stmt.a(6, pushRegistrationId);
        }
 
        Boolean manageMed = entity.manageMed;
        if (manageMed != null) {
            // MANAGE_MED and MANAGE_READING_FLG are stored as 1 or 0 when set. When null they stay
            // unbound and are read back as null.
            stmt.a(7, manageMed ? 1L: 0L);
        }
 
        Boolean manageReadingFlg = entity.manageReadingFlg;
        if (manageReadingFlg != null) {
            stmt.a(8, manageReadingFlg ? 1L: 0L);
        }
        // Position 9 maps to ordinal 8. The value is primitive, so this column is always bound.
        stmt.a(9, entity.patientLoginSrcId);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void a(Object object) {
        Login entity = (Login) object;
        // The base attach runs before the session and DAO references are set on the entity.
        super.a(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // If this DAO was built with a null session, both references end up null instead of
        // throwing.
        entity.myDao = daoSession != null ? daoSession.loginDao : null;
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Object b(Cursor cursor) {
        // Only phone and the two flags are checked with isNull. The other columns rely on NOT
        // NULL.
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
    public final Object a(Object object, long rowId) {
        ((Login) object).loginSrcId = rowId;
        // The row id equals LOGIN_SRC_ID, because that column is the INTEGER PRIMARY KEY.
        return rowId;
    }

}
