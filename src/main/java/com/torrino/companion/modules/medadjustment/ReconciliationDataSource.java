/*
 * Contract for loading the reconciliation medications and sending a decline; results return
 * through callbacks.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;

interface ReconciliationDataSource {
    void loadMedications(Context context, MedicationListCallback callback);

    void submitDecline(ReconciliationRequest request, VoidCallback callback);
}
