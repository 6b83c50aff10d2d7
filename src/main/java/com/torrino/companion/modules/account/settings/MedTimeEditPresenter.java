/*
 * Declares the one call MedTimeEditFragment makes to save an edited medication schedule time.
 */
package com.torrino.companion.modules.account.settings;

import android.content.Context;

import com.torrino.companion.modules.medications.model.ScheduleTime;

interface MedTimeEditPresenter {
    void saveMedTime(Context context, ScheduleTime schedule);
}
