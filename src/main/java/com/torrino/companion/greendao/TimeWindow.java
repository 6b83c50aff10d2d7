package com.torrino.companion.greendao;

import java.util.Date;

/**
 * Entity paired with ReadingDao in DaoSession, holding a start and an end time.
 */
public class TimeWindow {

    public long id;

    public Date startTime;

    public Date endTime;

    public TimeWindow() {
    }

    public TimeWindow(long id, Date startTime, Date endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
