/*
 * Receives the mapped medication schedule times once loadMedications has read them from storage.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.modules.medications.model.ScheduleTime;

import java.util.List;

interface MedicationListCallback
{
    void onMedicationsLoaded(List<ScheduleTime> medications);
}
