package com.torrino.companion.greendao;

import java.util.Date;

/**
 * This entity can be used to maintain med. schedule history entry for every med.
 * that user marked' I take.
 */
public class MedScheduleHistory {

    /**
     * Medication table id
     */
    public Long medicationId;


    /**
     * Med. Schedule table id
     */
    public Long medScheduleId;


    /**
     * Schedule time table id
     */
    public Long scheduleTimeId;

    /**
     * To-one relationship.
     */
    public MedSchedule medSchedule;

    /**
     * Foreign key to the med. schedule; kept equal to medScheduleId.
     */
    public long sequence;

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
     * Sets sequence and, equal to it, medScheduleId, but not medSchedule.
     */
    public MedScheduleHistory(Long medicationId, Long scheduleTimeId, Date historyDate, Boolean taken,
            long sequence) {
        this.medicationId = medicationId;
        this.scheduleTimeId = scheduleTimeId;
        this.historyDate = historyDate;
        this.taken = taken;
        this.sequence = sequence;
        this.medScheduleId = sequence;
    }

    /** Used to resolve relations */
    transient DaoSession daoSession;

    /** Used for active entity operations. */
    transient Med_Schedule_HistoryDao myDao;
}
