/*
 * Maps dosage form unit codes to string resources. getLocaleString and toString both read the
 * label from the app context on every call, so the text follows the current locale. Other is the
 * label the presenter shows when a code matches no constant.
 */
package com.torrino.companion.modules.medications.model;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

public enum DosageForm {
    Tablet(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_TABLET),
    Capsule(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_CAPSULE),
    IV(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_IV),
    Injection(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_INJECTION),
    Patch(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_PATCH),
    Spray(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_SPRAY),
    Other(R.string.data_Code_Dosage_Form_Unit_Cd_Code_Desc_OTHER);
    
    private final int resourceId;

    private DosageForm(int resourceId) {
        this.resourceId = resourceId;
    }

    public final String getLocaleString() {
        return Merlin.getAppContext().getString(this.resourceId);
    }

    @Override
    public final String toString() {
        return Merlin.getAppContext().getString(this.resourceId);
    }
}
