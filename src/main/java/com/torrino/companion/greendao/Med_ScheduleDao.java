package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.f;

import android.database.Cursor;

import java.util.Date;

/**
 * DAO for table "MED__SCHEDULE".
 */
public class Med_ScheduleDao extends a.a.a.a_2 {

    public static final String TABLENAME = "MED__SCHEDULE";

    /**
     * Properties of entity Med_Schedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Entity field names differ from the property names: id is MED_SCHEDULE_SRC_ID, date is
         * LAST_UPDT_DTM, medicationId is MEDICATION_SRC_ID and medScheduleTimeId is
         * MED_SCHEDULE_TIME_SRC_ID.
         */
        public final static f medScheduleSrcId = new f(0, long.class, "med_schedule_src_id", true, "MED_SCHEDULE_SRC_ID");
        public final static f lastUpdtDtm = new f(1, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static f medicationSrcId = new f(2, long.class, "medication_src_id", false, "MEDICATION_SRC_ID");
        public final static f medScheduleTimeSrcId = new f(3, long.class, "med_schedule_time_src_id", false, "MED_SCHEDULE_TIME_SRC_ID");
    }

    private DaoSession daoSession;


    public Med_ScheduleDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // Every column is NOT NULL, so all four fields are always bound.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE\" (")
                .append("\"MED_SCHEDULE_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL ,")
                .append("\"MEDICATION_SRC_ID\" INTEGER NOT NULL ,")
                .append("\"MED_SCHEDULE_TIME_SRC_ID\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(b db) {
        db.a("DROP TABLE IF EXISTS \"MED__SCHEDULE\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        MedSchedule entity = (MedSchedule) object;
        stmt.b();
        stmt.a(1, entity.id);
        // A null date throws NullPointerException here, which matches the NOT NULL column.
        stmt.a(2, entity.date.getTime());
        stmt.a(3, entity.medicationId);
        stmt.a(4, entity.medScheduleTimeId);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void a(Object object) {
        MedSchedule entity = (MedSchedule) object;
        super.a(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // If the session is null, the entity gets no DAO reference.
        entity.myDao = daoSession != null ? daoSession.medScheduleDao : null;
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Object b(Cursor cursor) {
        // Cursor index k holds the value bound at position k+1 in a(stmt, object).
        MedSchedule entity = new MedSchedule( //
            cursor.getLong(0), // id
            new Date(cursor.getLong(1)), // date
            cursor.getLong(2), // medicationId
            cursor.getLong(3) // medScheduleTimeId
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Object a(Object object, long rowId) {
        ((MedSchedule) object).id = rowId;
        // The row id equals MED_SCHEDULE_SRC_ID, because that column is the INTEGER PRIMARY KEY.
        return rowId;
    }
    
}
