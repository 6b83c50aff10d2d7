package com.torrino.companion.greendao;

import java.util.Date;

/**
 * Time entry referenced by MedSchedule through medScheduleTimeId. It holds both a string time and
 * a Date timeOfDay.
 */
public class MedScheduleTime {

    public long id;

    public String time;

    public String label;

    public Date timeOfDay;

    public MedScheduleTime() {
    }

    public MedScheduleTime(long id, String time, String label, Date timeOfDay) {
        this.id = id;
        this.time = time;
        this.label = label;
        this.timeOfDay = timeOfDay;
    }

    /** Used for active entity operations. */
    transient Med_Schedule_TimeDao myDao;

    /** Used to resolve relations */
    transient DaoSession daoSession;
}
