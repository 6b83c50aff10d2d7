package com.torrino.companion.modules.medications.details;

import android.content.Context;

import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DoseEntry;

import java.util.List;

/**
 * Interface definition for loading and saving
 * a particular medication changes (hold, add) by an adjustment
 */
interface MedicationDetailsSource {

    /**
     * For obtaining all the details from a medication by a given id
     * @param context the application/service context
     * @param medicationId the particular medication id
     */
    void loadDetail(final Context context, final long medicationId);

    /**
     * For saving a medication adjustment together with its dose entries
     * @param context the application/service context
     * @param medicationId the particular medication id
     * @param changeId the id of the medication change
     * @param adjustment the adjustment to save
     * @param buckets the dose entries
     */
    void saveAdjustment(final Context context,
                        final long medicationId,
                        final long changeId,
                        final MedicationForm adjustment,
                        final List<DoseEntry> buckets);

}
