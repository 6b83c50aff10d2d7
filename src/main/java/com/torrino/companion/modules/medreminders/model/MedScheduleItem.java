/*
 * Mutable view item pairing one medication with one schedule time and its taken flag; the manager
 * and the list fragment change completed in place on shared instances.
 */
package com.torrino.companion.modules.medreminders.model;

import com.torrino.companion.modules.medications.model.Medication;
import com.torrino.companion.modules.medications.model.ScheduleTime;

/** MedSchedule view item. */
public final class MedScheduleItem {
    // a flag for whether medication was taken
    public Boolean completed;
    public Medication medication;
    public ScheduleTime schedule;

    public MedScheduleItem(ScheduleTime schedule, Medication medication, Boolean isCompleted) {
        this.completed = isCompleted;
        this.medication = medication;
        this.schedule = schedule;
    }
}
