/*
 * Maps PatientLogin entities to the ten-column PATIENT__LOGIN table, keyed by patientLoginSrcId.
 * Only the key and the sensor and device ids are required; the six date columns and the reminder
 * flag may be NULL, and each is bound or read only after a null check. bindValues writes bind
 * indexes 1 to 10, and the readEntity overloads read columns 0 to 9 in the same order. The DAO
 * keeps no session and does not override attachEntity.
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
 * DAO for table "PATIENT__LOGIN".
*/
public class Patient_LoginDao extends AbstractDao<PatientLogin, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "PATIENT__LOGIN";

    /**
     * Properties of entity PatientLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the bind
         * index in bindValues, so reorder all three together.
         */
        public final static Property PatientLoginSrcId = new Property(0, long.class, "patient_login_src_id", true, "PATIENT_LOGIN_SRC_ID");
        /**
         * Sensor and device ids are primitive long and NOT NULL, so a NULL in those columns could
         * not be held in the entity.
         */
        public final static Property PatientSensorId = new Property(1, long.class, "patient_sensor_id", false, "PATIENT_SENSOR_ID");
        public final static Property DeviceSrcId = new Property(2, long.class, "device_src_id", false, "DEVICE_SRC_ID");
        /**
         * Each Date property is stored as epoch milliseconds in a nullable INTEGER column.
         */
        public final static Property HospDischargeDt = new Property(3, Date.class, "hosp_discharge_dt", false, "HOSP_DISCHARGE_DT");
        public final static Property LastUpdtDtm = new Property(4, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static Property HospAdmitDt = new Property(5, Date.class, "hosp_admit_dt", false, "HOSP_ADMIT_DT");
        public final static Property AppHospAdmitDt = new Property(6, Date.class, "app_hosp_admit_dt", false, "APP_HOSP_ADMIT_DT");
        public final static Property AppHospDischargeDt = new Property(7, Date.class, "app_hosp_discharge_dt", false, "APP_HOSP_DISCHARGE_DT");
        /**
         * Nullable Boolean stored as 1 or 0; NULL means the flag was never set.
         */
        public final static Property MedReminderFlg = new Property(8, Boolean.class, "med_reminder_flg", false, "MED_REMINDER_FLG");
        public final static Property DateOfBirth = new Property(9, Date.class, "date_of_birth", false, "DATE_OF_BIRTH");
    };

    /**
     * The session goes only to the superclass; no field keeps it here.
     */
    public Patient_LoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The first three columns are NOT NULL and the remaining seven nullable, matching
        // bindValues, which binds the first three without checks.
        db.execSQL("CREATE TABLE " + "\"PATIENT__LOGIN\" (" + //
                "\"PATIENT_LOGIN_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: patient_login_src_id
                "\"PATIENT_SENSOR_ID\" INTEGER NOT NULL ," + // 1: patient_sensor_id
                "\"DEVICE_SRC_ID\" INTEGER NOT NULL ," + // 2: device_src_id
                "\"HOSP_DISCHARGE_DT\" INTEGER," + // 3: hosp_discharge_dt
                "\"LAST_UPDT_DTM\" INTEGER," + // 4: last_updt_dtm
                "\"HOSP_ADMIT_DT\" INTEGER," + // 5: hosp_admit_dt
                "\"APP_HOSP_ADMIT_DT\" INTEGER," + // 6: app_hosp_admit_dt
                "\"APP_HOSP_DISCHARGE_DT\" INTEGER," + // 7: app_hosp_discharge_dt
                "\"MED_REMINDER_FLG\" INTEGER," + // 8: med_reminder_flg
                "\"DATE_OF_BIRTH\" INTEGER);"); // 9: date_of_birth
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS makes dropping a missing table a no-op.
        String sql = "DROP TABLE IF EXISTS \"PATIENT__LOGIN\"";
        db.execSQL(sql);
    }

    /** Reads the key from the first column of the current cursor row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads column 0 whatever offset is given, so it relies on the key being the cursor's
        // first column.
        return cursor.getLong(0);
    }    

    @Override
    public final Long updateKeyAfterInsert(PatientLogin entity, long rowId) {
        // PATIENT_LOGIN_SRC_ID is an INTEGER PRIMARY KEY, so the insert's row id is the key.
        entity.patientLoginSrcId = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PatientLogin entity) {
        // Seven values are bound only when non-null, so clearing stops a reused statement from
        // keeping the last entity's dates; unbound parameters are NULL.
        stmt.clearBindings();
        // Bind index is ordinal plus one, so the key, sensor id and device id fill indexes 1 to 3.
        stmt.bindLong(1, entity.patientLoginSrcId);
        stmt.bindLong(2, entity.patientSensorId);
        stmt.bindLong(3, entity.deviceSrcId);
        Date hospDischargeDt = entity.hospDischargeDt;
        if (hospDischargeDt != null) {
            // A null date leaves its column NULL; the same pattern repeats for the six dates, at
            // indexes 4 to 8 and 10.
            stmt.bindLong(4, hospDischargeDt.getTime());
        }
        Date lastUpdtDtm = entity.lastUpdtDtm;
        if (lastUpdtDtm != null) {
            stmt.bindLong(5, lastUpdtDtm.getTime());
        }
        Date hospAdmitDt = entity.hospAdmitDt;
        if (hospAdmitDt != null) {
            stmt.bindLong(6, hospAdmitDt.getTime());
        }
        Date appHospAdmitDt = entity.appHospAdmitDt;
        if (appHospAdmitDt != null) {
            stmt.bindLong(7, appHospAdmitDt.getTime());
        }
        Date appHospDischargeDt = entity.appHospDischargeDt;
        if (appHospDischargeDt != null) {
            stmt.bindLong(8, appHospDischargeDt.getTime());
        }
        Boolean medReminderFlg = entity.medReminderFlg;
        if (medReminderFlg != null) {
            // true binds 1 and false binds 0, at index 9, between the admit and discharge dates
            // and the date of birth.
            stmt.bindLong(9, medReminderFlg.booleanValue() ? 1L : 0L);
        }
        Date dateOfBirth = entity.dateOfBirth;
        if (dateOfBirth != null) {
            stmt.bindLong(10, dateOfBirth.getTime());
        }
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final PatientLogin readEntity(Cursor cursor, int offset) {
        // Uses fixed indexes 0 to 9 and ignores offset; each nullable column is read only after
        // isNull, so NULL gives null rather than a Date at epoch 0.
        PatientLogin entity = new PatientLogin( //
            cursor.getLong(0), // patient_login_src_id
            cursor.getLong(1), // patient_sensor_id
            cursor.getLong(2), // device_src_id
            cursor.isNull(3) ? null : new Date(cursor.getLong(3)), // hosp_discharge_dt
            cursor.isNull(4) ? null : new Date(cursor.getLong(4)), // last_updt_dtm
            cursor.isNull(5) ? null : new Date(cursor.getLong(5)), // hosp_admit_dt
            cursor.isNull(6) ? null : new Date(cursor.getLong(6)), // app_hosp_admit_dt
            cursor.isNull(7) ? null : new Date(cursor.getLong(7)), // app_hosp_discharge_dt
            cursor.isNull(8) ? null : cursor.getShort(8) != 0, // med_reminder_flg
            cursor.isNull(9) ? null : new Date(cursor.getLong(9)) // date_of_birth
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PatientLogin entity) {
        // Wraps the platform statement so that one binding routine serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, PatientLogin entity, int offset) {
        // Adds offset to each ordinal; with offset 10, for example, DATE_OF_BIRTH is read from
        // column 19.
        entity.patientLoginSrcId = cursor.getLong(offset + 0);
        entity.patientSensorId = cursor.getLong(offset + 1);
        entity.deviceSrcId = cursor.getLong(offset + 2);
        entity.hospDischargeDt = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
        entity.lastUpdtDtm = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
        entity.hospAdmitDt = cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5));
        entity.appHospAdmitDt = cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6));
        entity.appHospDischargeDt = cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7));
        // NULL leaves the flag null; any non-zero short gives true.
        entity.medReminderFlg = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
        entity.dateOfBirth = cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9));
    }

    @Override
    public final Long getKey(PatientLogin entity) {
        // Gives null for a null entity.
        return entity != null ? entity.patientLoginSrcId : null;
    }

    @Override
    public final boolean hasKey(PatientLogin entity) {
        // Every entity counts as keyed.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities may be refreshed and updated in place.
        return true;
    }

}
