/*
 * A ScheduleTime plus a taken flag. The presenter creates one per schedule time and reads the flag
 * as the selected state.
 */
package com.torrino.companion.modules.medications.model;

import java.util.Date;

public final class DoseEntry extends ScheduleTime {
    public Boolean taken;

    public DoseEntry() {
    }

    public DoseEntry(long scheduleId, TimeOfDay timeOfDay, Date date, Boolean taken) {
        super(scheduleId, timeOfDay, date);
        this.taken = taken;
    }
}
