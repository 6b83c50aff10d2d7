package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.f;

import android.database.Cursor;

import java.util.Date;

/**
 * DAO for table "MED__SCHEDULE__TIME".
 */
public class Med_Schedule_TimeDao extends a.a.a.a_2 {

    public static final String TABLENAME = "MED__SCHEDULE__TIME";

    /**
     * Properties of entity Med_Schedule_Time.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Entity field names differ from the columns: id is MED_SCHEDULE_TIME_SRC_ID, time is
         * MED_SCHEDULE_CD, label is SCHEDULE_START_TIME and timeOfDay is LAST_UPDT_DTM.
         */
        public final static f medScheduleTimeSrcId = new f(0, long.class, "med_schedule_time_src_id", true, "MED_SCHEDULE_TIME_SRC_ID");
        public final static f medScheduleCd = new f(1, String.class, "med_schedule_cd", false, "MED_SCHEDULE_CD");
        public final static f scheduleStartTime = new f(2, String.class, "schedule_start_time", false, "SCHEDULE_START_TIME");
        public final static f lastUpdtDtm = new f(3, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    }

    private DaoSession daoSession;


    public Med_Schedule_TimeDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // Every column is NOT NULL, so all four fields must be set before an insert.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE__TIME\" (")
                .append("\"MED_SCHEDULE_TIME_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"MED_SCHEDULE_CD\" TEXT NOT NULL ,")
                .append("\"SCHEDULE_START_TIME\" TEXT NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(b db) {
        db.a("DROP TABLE IF EXISTS \"MED__SCHEDULE__TIME\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        MedScheduleTime entity = (MedScheduleTime) object;
        stmt.b();
        stmt.a(1, entity.id);
        // entity.time fills MED_SCHEDULE_CD and entity.label fills SCHEDULE_START_TIME.
        stmt.a(2, entity.time);
        stmt.a(3, entity.label);
        // A null timeOfDay throws NullPointerException here. The value is stored as epoch
        // milliseconds.
        stmt.a(4, entity.timeOfDay.getTime());
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void a(Object object) {
        MedScheduleTime entity = (MedScheduleTime) object;
        super.a(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // If the session is null, the entity gets no DAO reference.
        entity.myDao = daoSession != null ? daoSession.medScheduleTimeDao : null;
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
        MedScheduleTime entity = new MedScheduleTime( //
            cursor.getLong(0), // id
            cursor.getString(1), // time
            cursor.getString(2), // label
            new Date(cursor.getLong(3)) // timeOfDay
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Object a(Object object, long rowId) {
        ((MedScheduleTime) object).id = rowId;
        // The row id equals MED_SCHEDULE_TIME_SRC_ID, because that column is the INTEGER PRIMARY
        // KEY.
        return rowId;
    }
    
}
