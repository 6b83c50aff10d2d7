package com.torrino.companion.greendao;

import java.util.Date;

/**
 * Entity paired with ReadingDao in DaoSession: a reading's id, the time it was taken and its last
 * update.
 */
public class TimeWindow {

    public long id;

    public Date timeTakenDtm;

    public Date lastUpdtDtm;

    public TimeWindow() {
    }

    public TimeWindow(long id, Date timeTakenDtm, Date lastUpdtDtm) {
        this.id = id;
        this.timeTakenDtm = timeTakenDtm;
        this.lastUpdtDtm = lastUpdtDtm;
    }
}
