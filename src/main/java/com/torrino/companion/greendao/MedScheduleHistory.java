package com.torrino.companion.greendao;

import java.util.Date;

/**
 * This entity can be used to maintain med. schedule history entry for every med.
 * that user marked' I take.
 */
public class MedScheduleHistory {

    /**
     * Row id
     */
    public Long id;


    /**
     * Med. Schedule table id
     */
    public Long medScheduleId;


    /**
     * Server id of the history entry
     */
    public Long medScheduleHistorySrcId;

    /**
     * To-one relationship.
     */
    public MedSchedule medSchedule;

    /**
     * Foreign key to the med. schedule; kept equal to medScheduleId.
     */
    public long medScheduleSrcId;

    /**
     * history date
     */
    public Date historyDate;

    /**
     * Boxed, so a row can hold no value as well as true or false.
     */
    public Boolean taken;

    public MedScheduleHistory() {
    }

    /**
     * Sets medScheduleSrcId and, equal to it, medScheduleId, but not medSchedule.
     */
    public MedScheduleHistory(Long id, Long medScheduleHistorySrcId, Date historyDate, Boolean taken,
            long medScheduleSrcId) {
        this.id = id;
        this.medScheduleHistorySrcId = medScheduleHistorySrcId;
        this.historyDate = historyDate;
        this.taken = taken;
        this.medScheduleSrcId = medScheduleSrcId;
        this.medScheduleId = medScheduleSrcId;
    }

    /** Used to resolve relations */
    transient DaoSession daoSession;

    /** Used for active entity operations. */
    transient Med_Schedule_HistoryDao myDao;
}
