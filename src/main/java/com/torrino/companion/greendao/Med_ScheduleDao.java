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
 * DAO for table "MED__SCHEDULE".
 */
public class Med_ScheduleDao extends AbstractDao<MedSchedule, Long> {

    public static final String TABLENAME = "MED__SCHEDULE";

    /**
     * Properties of entity Med_Schedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Entity field names differ from the property names: id is MED_SCHEDULE_SRC_ID,
         * medicationId is MEDICATION_SRC_ID and medScheduleTimeId is
         * MED_SCHEDULE_TIME_SRC_ID.
         */
        public final static Property medScheduleSrcId = new Property(0, long.class, "med_schedule_src_id", true, "MED_SCHEDULE_SRC_ID");
        public final static Property lastUpdtDtm = new Property(1, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static Property MedicationSrcId = new Property(2, long.class, "medication_src_id", false, "MEDICATION_SRC_ID");
        public final static Property medScheduleTimeSrcId = new Property(3, long.class, "med_schedule_time_src_id", false, "MED_SCHEDULE_TIME_SRC_ID");
    }

    private DaoSession daoSession;


    public Med_ScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // Every column is NOT NULL, so all four fields are always bound.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE\" (")
                .append("\"MED_SCHEDULE_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL ,")
                .append("\"MEDICATION_SRC_ID\" INTEGER NOT NULL ,")
                .append("\"MED_SCHEDULE_TIME_SRC_ID\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"MED__SCHEDULE\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, MedSchedule entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        // A null lastUpdtDtm throws NullPointerException here, which matches the NOT NULL column.
        stmt.bindLong(2, entity.lastUpdtDtm.getTime());
        stmt.bindLong(3, entity.medicationId);
        stmt.bindLong(4, entity.medScheduleTimeId);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void attachEntity(MedSchedule entity) {
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // If the session is null, the entity gets no DAO reference.
        entity.myDao = daoSession != null ? daoSession.medScheduleDao : null;
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final MedSchedule readEntity(Cursor cursor, int offset) {
        // Cursor index k holds the value bound at position k+1 in bindValues.
        MedSchedule entity = new MedSchedule( //
            cursor.getLong(0), // id
            new Date(cursor.getLong(1)), // lastUpdtDtm
            cursor.getLong(2), // medicationId
            cursor.getLong(3) // medScheduleTimeId
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(MedSchedule entity, long rowId) {
        entity.id = rowId;
        // The row id equals MED_SCHEDULE_SRC_ID, because that column is the INTEGER PRIMARY KEY.
        return rowId;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MedSchedule entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, MedSchedule entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 1));
        entity.medicationId = cursor.getLong(offset + 2);
        entity.medScheduleTimeId = cursor.getLong(offset + 3);
    }

    @Override
    public final Long getKey(MedSchedule entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MedSchedule entity) {
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
