package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.d.g;
import a.a.a.d.h;
import a.a.a.f;

import android.database.Cursor;

import java.util.Date;
import java.util.List;

/**
 * DAO for table "MED__SCHEDULE__HISTORY".
 */
public class Med_Schedule_HistoryDao extends a.a.a.a_2 {

    public static final String TABLENAME = "MED__SCHEDULE__HISTORY";

    /**
     * Properties of entity Med_Schedule_History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long on an AUTOINCREMENT column, so it may be null before insert, and
         * SQLite never reuses a deleted id.
         */
        public final static f rowId = new f(0, Long.class, "id", true, "_id");
        public final static f medScheduleHistorySrcId = new f(1, Long.class, "med_schedule_history_src_id", false, "MED_SCHEDULE_HISTORY_SRC_ID");
        public final static f lastUpdtDtm = new f(2, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static f medicationTaken = new f(3, Boolean.class, "medication_taken", false, "MEDICATION_TAKEN");
        /**
         * findByMedScheduleSrcId filters on this column.
         */
        public final static f medScheduleSrcId = new f(4, long.class, "med_schedule_src_id", false, "MED_SCHEDULE_SRC_ID");
    }

    private DaoSession daoSession;


    public Med_Schedule_HistoryDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(b db) {
        StringBuilder constraint = new StringBuilder("");

        // Only LAST_UPDT_DTM and MED_SCHEDULE_SRC_ID are NOT NULL.
        db.a(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE__HISTORY\" (")
                .append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"MED_SCHEDULE_HISTORY_SRC_ID\" INTEGER,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL ,")
                .append("\"MEDICATION_TAKEN\" INTEGER,")
                .append("\"MED_SCHEDULE_SRC_ID\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(b db) {
        db.a("DROP TABLE IF EXISTS \"MED__SCHEDULE__HISTORY\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void a(a.a.a.a.c stmt, Object object) {
        MedScheduleHistory entity = (MedScheduleHistory) object;
        stmt.b();
 
        // Position 1 is the _id column and takes entity.medicationId. When that is null, the
        // position stays unbound.
        Long medicationSrcId = entity.medicationId;
        if (medicationSrcId != null) {
            stmt.a(1, medicationSrcId.longValue());
        }
 
        Long medScheduleTimeId = entity.scheduleTimeId;
        if (medScheduleTimeId != null) {
            stmt.a(2, medScheduleTimeId.longValue());
        }
        // historyDate fills LAST_UPDT_DTM. If it is null, getTime throws NullPointerException.
        stmt.a(3, entity.historyDate.getTime());
 
        Boolean taken = entity.taken;
        if (taken != null) {
            stmt.a(4, taken ? 1L: 0L);
        }
        // entity.sequence fills MED_SCHEDULE_SRC_ID, which is the column findByMedScheduleSrcId
        // filters on.
        stmt.a(5, entity.sequence);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void a(Object object) {
        MedScheduleHistory entity = (MedScheduleHistory) object;
        super.a(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.medScheduleHistoryDao : null;
    }

    /** Reads the primary key from the cursor; null when the row has none. */
    @Override
    public final Object a(Cursor cursor) {
        // The key column may be NULL here, unlike the other DAOs in this package.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final Object b(Cursor cursor) {
        // Cursor index 0 (_id) goes into medicationId, which matches binding position 1.
        MedScheduleHistory entity = new MedScheduleHistory( //
            cursor.isNull(0) ? null : cursor.getLong(0), // medicationId
            cursor.isNull(1) ? null : cursor.getLong(1), // scheduleTimeId
            new Date(cursor.getLong(2)), // historyDate
            cursor.isNull(3) ? null : cursor.getShort(3) != 0, // taken
            cursor.getLong(4) // sequence
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Object a(Object object, long rowId) {
        ((MedScheduleHistory) object).medicationId = rowId;
        return rowId;
    }
    
    /** Internal query to resolve the "history" to-many relationship of Med_Schedule. */
    public final List<MedScheduleHistory> findByMedScheduleSrcId(long medScheduleSrcId) {
        // The lock makes sure the cached query is built only once, even if two threads call this
        // at the same time.
        synchronized (this) {
            if (historyQuery == null) {
                h queryBuilder = h.a(this);
                // The null is a placeholder for the only condition. It is replaced on each call by
                // parameter 0.
                queryBuilder.a(Properties.medScheduleSrcId.a((Object)null));
                historyQuery = queryBuilder.b();
            }
        }
        g<MedScheduleHistory> query = historyQuery.b();
        // Parameter 0 is the single condition added above. It is set on the instance returned by
        // b(), not on the cached one.
        query.c(0, Long.valueOf(medScheduleSrcId));
        
        return query.c();
    }

    /**
     * This field is built lazily and is read and written inside findByMedScheduleSrcId.
     */
    private g<MedScheduleHistory> historyQuery;

}
