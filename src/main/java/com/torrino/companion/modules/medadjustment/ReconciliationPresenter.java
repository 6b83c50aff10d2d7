/*
 * Presenter contract: load the medications for display, and decline a message for the items that
 * are not selected.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.modules.medadjustment.model.DeclineReason;
import com.torrino.companion.modules.medadjustment.model.Medication;

import java.util.List;

interface ReconciliationPresenter {
    void submitDecline(long messageIndexId, List<Medication> items, DeclineReason declineReason);

    void loadMedications(Context context);
}
