/*
 * Screen contract for medication details: showMedication renders loaded data, and the save flow
 * drives the dose-count error, save toggling and saved notification.
 */
package com.torrino.companion.modules.medications.details;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.MedicationDetails;

interface MedicationView extends FragmentListener {
    void setSaveEnabled(boolean enabled);

    void showDoseCountError(int count);

    void onAdjustmentSaved();

    void showMedication(MedicationDetails details, MedicationForm medicationForm);
}
