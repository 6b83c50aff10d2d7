/*
 * Receives loadDetail's assembled MedicationDetails and resolved MedicationForm; the presenter's
 * implementation passes both to the view.
 */
package com.torrino.companion.modules.medications.details;

import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.MedicationDetails;

interface MedicationInfoCallback {
    void onMedicationLoaded(MedicationDetails details, MedicationForm medicationForm);
}
