package com.torrino.companion.greendao;

import org.greenrobot.greendao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Schedule row linked to one MedScheduleTime through medScheduleTimeId, and to many
 * MedScheduleHistory rows looked up by its id.
 */
public class MedSchedule {

    public long id;

    public Date lastUpdtDtm;
    public long medicationId;

    private MedScheduleTime medScheduleTime;
    public long medScheduleTimeId;
    private Long medScheduleTime__resolvedKey;

    public MedSchedule() {
    }

    public MedSchedule(long id, Date lastUpdtDtm, long medicationId, long medScheduleTimeId) {
        this.id = id;
        this.lastUpdtDtm = lastUpdtDtm;
        this.medicationId = medicationId;
        this.medScheduleTimeId = medScheduleTimeId;
    }

    /** To-one relationship, resolved on first access. */
    public final MedScheduleTime getMedScheduleTime() {
        // The time entry is reloaded whenever medScheduleTimeId differs from the key it was last
        // resolved with.
        long __key = this.medScheduleTimeId;
        if (medScheduleTime__resolvedKey == null
                || !medScheduleTime__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Both constructors leave daoSession null, so an entity built here throws until it
                // is attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            Med_Schedule_TimeDao targetDao = daoSession.medScheduleTimeDao;
            MedScheduleTime medScheduleTimeNew = targetDao.load(__key);
            synchronized (this) {
                medScheduleTime = medScheduleTimeNew;
                medScheduleTime__resolvedKey = __key;
            }
        }
        return medScheduleTime;
    }

    /** Used for active entity operations. */
    transient Med_ScheduleDao myDao;

    /** Used to resolve relations */
    transient DaoSession daoSession;

    /**
     * Null means not loaded. resetHistories sets it back to null so the next get queries again.
     */
    private List<MedScheduleHistory> histories;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public final List<MedScheduleHistory> getHistories() {
        if (histories == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Med_Schedule_HistoryDao targetDao = daoSession.medScheduleHistoryDao;
            // The query runs outside the lock. The re-check below keeps the first list stored if
            // two threads race, and both return the stored field.
            List<MedScheduleHistory> histories = targetDao.findByMedScheduleSrcId(id);
            synchronized (this) {
                if (this.histories == null) {
                    this.histories = histories;
                }
            }
        }
        return histories;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public final synchronized void resetHistories() {
        histories = null;
    }
}
