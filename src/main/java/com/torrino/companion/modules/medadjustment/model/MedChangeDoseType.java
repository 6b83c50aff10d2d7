/*
 * Each constant pairs a change kind with its localized label. The constant names are the codes
 * that MedChange.doseType holds.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

/**
 * Kind of a medication change message. A discontinued medication (DCS) shows no old values.
 */
public enum MedChangeDoseType {
    NEW(R.string.data_Code_Med_Change_Type_Code_Desc_NEW),
    CHG(R.string.data_Code_Med_Change_Type_Code_Desc_CHG),
    DCS(R.string.data_Code_Med_Change_Type_Code_Desc_DCS);

    /**
     * A string resource id, resolved only when getLocaleString is called.
     */
    private final int resourceId;

    private MedChangeDoseType(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Resolved through the application context from Merlin.getAppContext, so callers need no
     * Context of their own. The text comes from the resources at the time of the call.
     */
    public final String getLocaleString() {
        return Merlin.getAppContext().getString(this.resourceId);
    }
}
