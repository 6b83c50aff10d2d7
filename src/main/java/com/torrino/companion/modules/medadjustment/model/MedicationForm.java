/*
 * Each constant pairs a localized label with a daily dose count: QD 1, BID 2, TID 3 and QID 4. PRN
 * and OTHER have a count of 0, and they are the only forms that do not allow chosen schedule
 * times.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

/**
 * How often a medication is taken, with the number of doses a day and whether the patient may
 * choose schedule times for it.
 */
public enum MedicationForm {
    QD(R.string.data_Code_Med_Frequency_Cd_Code_Desc_QD, 1, true),
    BID(R.string.data_Code_Med_Frequency_Cd_Code_Desc_BID, 2, true),
    TID(R.string.data_Code_Med_Frequency_Cd_Code_Desc_TID, 3, true),
    QID(R.string.data_Code_Med_Frequency_Cd_Code_Desc_QID, 4, true),
    PRN(R.string.data_Code_Med_Frequency_Cd_Code_Desc_PRN, 0, false),
    OTHER(R.string.data_Code_Med_Frequency_Cd_Code_Desc_OTHER, 0, false);

    private final int resourceId;
    /**
     * This is zero exactly when allowedMedSchedule is false. A form that allows schedule times
     * therefore always has a count of at least 1.
     */
    private final int dailyFrequencyCnt;
    private final boolean allowedMedSchedule;

    private MedicationForm(int resourceId, int dailyFrequencyCnt, boolean allowedMedSchedule) {
        this.resourceId = resourceId;
        this.dailyFrequencyCnt = dailyFrequencyCnt;
        this.allowedMedSchedule = allowedMedSchedule;
    }

    /**
     * Resolved at call time through the application context, so a label follows the resources
     * current when it is asked for.
     */
    public final String getLocaleString() {
        return Merlin.getAppContext().getString(this.resourceId);
    }

    public final int getDailyFrequencyCnt() {
        return this.dailyFrequencyCnt;
    }

    /**
     * True for QD through QID only.
     */
    public final boolean isAllowedMedSchedule() {
        return this.allowedMedSchedule;
    }
}
