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
 * DAO for table "MED__SCHEDULE__TIME".
 */
public class Med_Schedule_TimeDao extends AbstractDao<MedScheduleTime, Long> {

    public static final String TABLENAME = "MED__SCHEDULE__TIME";

    /**
     * Properties of entity Med_Schedule_Time.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The entity's id is MED_SCHEDULE_TIME_SRC_ID.
         */
        public final static Property medScheduleTimeSrcId = new Property(0, long.class, "med_schedule_time_src_id", true, "MED_SCHEDULE_TIME_SRC_ID");
        public final static Property medScheduleCd = new Property(1, String.class, "med_schedule_cd", false, "MED_SCHEDULE_CD");
        public final static Property scheduleStartTime = new Property(2, String.class, "schedule_start_time", false, "SCHEDULE_START_TIME");
        public final static Property lastUpdtDtm = new Property(3, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    }

    private DaoSession daoSession;


    public Med_Schedule_TimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // Every column is NOT NULL, so all four fields must be set before an insert.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE__TIME\" (")
                .append("\"MED_SCHEDULE_TIME_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ,")
                .append("\"MED_SCHEDULE_CD\" TEXT NOT NULL ,")
                .append("\"SCHEDULE_START_TIME\" TEXT NOT NULL ,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"MED__SCHEDULE__TIME\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, MedScheduleTime entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindString(2, entity.medScheduleCd);
        stmt.bindString(3, entity.scheduleStartTime);
        // A null lastUpdtDtm throws NullPointerException here. The value is stored as epoch
        // milliseconds.
        stmt.bindLong(4, entity.lastUpdtDtm.getTime());
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void attachEntity(MedScheduleTime entity) {
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // If the session is null, the entity gets no DAO reference.
        entity.myDao = daoSession != null ? daoSession.medScheduleTimeDao : null;
    }

    /** Reads the primary key from the cursor. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final MedScheduleTime readEntity(Cursor cursor, int offset) {
        // Cursor index k holds the value bound at position k+1 in bindValues.
        MedScheduleTime entity = new MedScheduleTime( //
            cursor.getLong(0), // id
            cursor.getString(1), // medScheduleCd
            cursor.getString(2), // scheduleStartTime
            new Date(cursor.getLong(3)) // lastUpdtDtm
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(MedScheduleTime entity, long rowId) {
        entity.id = rowId;
        // The row id equals MED_SCHEDULE_TIME_SRC_ID, because that column is the INTEGER PRIMARY
        // KEY.
        return rowId;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MedScheduleTime entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, MedScheduleTime entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.medScheduleCd = cursor.getString(offset + 1);
        entity.scheduleStartTime = cursor.getString(offset + 2);
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 3));
    }

    @Override
    public final Long getKey(MedScheduleTime entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MedScheduleTime entity) {
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
