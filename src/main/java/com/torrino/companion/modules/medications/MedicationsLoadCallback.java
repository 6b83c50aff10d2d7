package com.torrino.companion.modules.medications;

import com.torrino.companion.modules.medications.model.Medication;

import java.util.List;

/**
 * Callback for loading the list of medications
 */
interface MedicationsLoadCallback {

    /**
     * Called with the loaded medications
     * @param medications the loaded medications
     */
    void onMedicationsLoaded(final List<Medication> medications);


    /**
     * Called when no medications are loaded
     */
    void onNoMedications();
}
