/*
 * What AccountSyncPresenter calls back on: the results of the three loads, the save button state
 * and an invalid-dates message, plus the toast, dialog and notify calls that come through
 * FragmentListener.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.account.model.HospitalPreferences;
import com.torrino.companion.modules.medications.model.ScheduleTime;

import java.util.List;

interface AccountSyncView extends FragmentListener
{
    void onVideoIdLoaded(long id);
    void onAccountLoaded(HospitalPreferences preferences);
    void onMedicationsLoaded(List<ScheduleTime> medications);
    void setSaveEnabled(boolean enabled);
    void showInvalidDates();
}
