package com.torrino.companion.greendao;


import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MED__SCHEDULE__HISTORY".
 */
public class Med_Schedule_HistoryDao extends AbstractDao<MedScheduleHistory, Long> {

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
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property medScheduleHistorySrcId = new Property(1, Long.class, "med_schedule_history_src_id", false, "MED_SCHEDULE_HISTORY_SRC_ID");
        public final static Property lastUpdtDtm = new Property(2, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        public final static Property medicationTaken = new Property(3, Boolean.class, "medication_taken", false, "MEDICATION_TAKEN");
        /**
         * findByMedScheduleSrcId filters on this column.
         */
        public final static Property medScheduleSrcId = new Property(4, long.class, "med_schedule_src_id", false, "MED_SCHEDULE_SRC_ID");
    }

    private DaoSession daoSession;


    public Med_Schedule_HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");

        // Only LAST_UPDT_DTM and MED_SCHEDULE_SRC_ID are NOT NULL.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\"MED__SCHEDULE__HISTORY\" (")
                .append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"MED_SCHEDULE_HISTORY_SRC_ID\" INTEGER,")
                .append("\"LAST_UPDT_DTM\" INTEGER NOT NULL ,")
                .append("\"MEDICATION_TAKEN\" INTEGER,")
                .append("\"MED_SCHEDULE_SRC_ID\" INTEGER NOT NULL );")
                .toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"MED__SCHEDULE__HISTORY\"");
    }

    /** Binds the entity's column values to the statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, MedScheduleHistory entity) {
        stmt.clearBindings();
 
        // Position 1 is the _id column and takes entity.id. When that is null, the
        // position stays unbound.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        Long medScheduleHistorySrcId = entity.medScheduleHistorySrcId;
        if (medScheduleHistorySrcId != null) {
            stmt.bindLong(2, medScheduleHistorySrcId.longValue());
        }
        // historyDate fills LAST_UPDT_DTM. If it is null, getTime throws NullPointerException.
        stmt.bindLong(3, entity.historyDate.getTime());
 
        Boolean taken = entity.taken;
        if (taken != null) {
            stmt.bindLong(4, taken ? 1L: 0L);
        }
        // entity.medScheduleSrcId fills MED_SCHEDULE_SRC_ID, which is the column findByMedScheduleSrcId
        // filters on.
        stmt.bindLong(5, entity.medScheduleSrcId);
    }

    /** Attaches the session and this entity's DAO to a loaded entity. */
    @Override
    public final void attachEntity(MedScheduleHistory entity) {
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.medScheduleHistoryDao : null;
    }

    /** Reads the primary key from the cursor; null when the row has none. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL here, unlike the other DAOs in this package.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    
    
    /** Reads an entity from the cursor. */
    @Override
    public final MedScheduleHistory readEntity(Cursor cursor, int offset) {
        // Cursor index 0 (_id) goes into id, which matches binding position 1.
        MedScheduleHistory entity = new MedScheduleHistory( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getLong(1), // medScheduleHistorySrcId
            new Date(cursor.getLong(2)), // historyDate
            cursor.isNull(3) ? null : cursor.getShort(3) != 0, // taken
            cursor.getLong(4) // medScheduleSrcId
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(MedScheduleHistory entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /** Internal query to resolve the "history" to-many relationship of Med_Schedule. */
    public final List<MedScheduleHistory> findByMedScheduleSrcId(long medScheduleSrcId) {
        // The lock makes sure the cached query is built only once, even if two threads call this
        // at the same time.
        synchronized (this) {
            if (historyQuery == null) {
                QueryBuilder queryBuilder = QueryBuilder.internalCreate(this);
                // The null is a placeholder for the only condition. It is replaced on each call by
                // parameter 0.
                queryBuilder.where(Properties.medScheduleSrcId.eq((Object)null));
                historyQuery = queryBuilder.build();
            }
        }
        Query<MedScheduleHistory> query = historyQuery.forCurrentThread();
        // Parameter 0 is the single condition added above. It is set on the instance returned by
        // forCurrentThread(), not on the cached one.
        query.setParameter(0, Long.valueOf(medScheduleSrcId));
        
        return query.list();
    }

    /**
     * This field is built lazily and is read and written inside findByMedScheduleSrcId.
     */
    private Query<MedScheduleHistory> historyQuery;

    @Override
    public final void bindValues(SQLiteStatement stmt, MedScheduleHistory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, MedScheduleHistory entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.medScheduleHistorySrcId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.historyDate = new Date(cursor.getLong(offset + 2));
        entity.taken = cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0;
        entity.medScheduleSrcId = cursor.getLong(offset + 4);
    }

    @Override
    public final Long getKey(MedScheduleHistory entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MedScheduleHistory entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
