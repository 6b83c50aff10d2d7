/*
 * Receives the list of medications a loader found.
 */
package com.torrino.companion.modules.home.card;

import com.torrino.companion.greendao.Medication;

import java.util.List;

interface MedicationsCallback {
    void onMedications(List<Medication> medicationList);
}
