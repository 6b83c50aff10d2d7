/*
 * Base record for one schedule slot, holding schedule id, time-of-day bucket and date; DoseEntry
 * extends it with a taken flag.
 */
package com.torrino.companion.modules.medications.model;

import java.util.Date;

public class ScheduleTime {
    public long scheduleId;
    public Date scheduledDate;
    public TimeOfDay timeOfDay;

    public ScheduleTime() {
    }

    public ScheduleTime(long scheduleId, TimeOfDay timeOfDay, Date date) {
        this.scheduleId = scheduleId;
        this.timeOfDay = timeOfDay;
        this.scheduledDate = date;
    }
}
