package com.torrino.companion.greendao;

import java.util.Date;

/**
 * Time entry referenced by MedSchedule through medScheduleTimeId: a time of day's code and its
 * "HH:mm" start time.
 */
public class MedScheduleTime {

    public long id;

    public String medScheduleCd;

    public String scheduleStartTime;

    public Date lastUpdtDtm;

    public MedScheduleTime() {
    }

    public MedScheduleTime(long id, String medScheduleCd, String scheduleStartTime, Date lastUpdtDtm) {
        this.id = id;
        this.medScheduleCd = medScheduleCd;
        this.scheduleStartTime = scheduleStartTime;
        this.lastUpdtDtm = lastUpdtDtm;
    }

    /** Used for active entity operations. */
    transient Med_Schedule_TimeDao myDao;

    /** Used to resolve relations */
    transient DaoSession daoSession;
}
