/*
 * Supplies Gson the full generic type ArrayList of MedScheduleInput for parsing schedules. The
 * stored task is never read.
 */
package com.torrino.companion.api;

import com.google.gson.reflect.TypeToken;
import com.torrino.companion.modules.medadjustment.model.MedScheduleInput;

import java.util.ArrayList;

final class MedScheduleListTypeToken extends TypeToken<ArrayList<MedScheduleInput>> {
    final UpdateMedScheduleTimeTask task;

    MedScheduleListTypeToken(UpdateMedScheduleTimeTask task) {
        this.task = task;
    }
}
