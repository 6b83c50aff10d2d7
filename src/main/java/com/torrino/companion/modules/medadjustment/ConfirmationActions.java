package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.modules.medadjustment.model.Medication;

import java.util.List;

/**
 * Actions or domain specific use cases
 */
interface ConfirmationActions {
    /**
     * Loads the clinic contact
     *
     * @param context      Context
     * @param medicationId The medication ID
     */
    void loadClinicContact(Context context, long medicationId);

    /**
     * Displays medications in a list
     *
     * @param medications the list of medications
     */
    void displayMedications(List<Medication> medications);
}
