/*
 * Single-method callback through which a loaded medication list is delivered.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.modules.medadjustment.model.Medication;

import java.util.List;

interface MedicationListCallback {

    void onLoaded(List<Medication> medications);
}
