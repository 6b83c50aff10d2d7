/*
 * Medication dose unit codes, each tied to a label string resource. The presenter resolves a
 * change's unit code through EnumUtils.valueOfIgnoreCase and, when no constant matches, shows the
 * raw code because there is no fallback constant here. getLocaleString reads the label from the
 * app context on every call, so the text reflects the locale in effect at that moment.
 */
package com.torrino.companion.modules.medications.model;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

public enum DoseUnit {
    KG(R.string.data_Code_Med_Unit_Cd_Code_Desc_KG),
    G(R.string.data_Code_Med_Unit_Cd_Code_Desc_G),
    MG(R.string.data_Code_Med_Unit_Cd_Code_Desc_MG),
    MCG(R.string.data_Code_Med_Unit_Cd_Code_Desc_MCG),
    MGKG(R.string.data_Code_Med_Unit_Cd_Code_Desc_MGKG),
    MCGKG(R.string.data_Code_Med_Unit_Cd_Code_Desc_MCGKG),
    MCGKGMIN(R.string.data_Code_Med_Unit_Cd_Code_Desc_MCGKGMIN),
    L(R.string.data_Code_Med_Unit_Cd_Code_Desc_L),
    ML(R.string.data_Code_Med_Unit_Cd_Code_Desc_ML),
    IU(R.string.data_Code_Med_Unit_Cd_Code_Desc_IU),
    IUKG(R.string.data_Code_Med_Unit_Cd_Code_Desc_IUKG),
    MEQ(R.string.data_Code_Med_Unit_Cd_Code_Desc_MEQ),
    MGML(R.string.data_Code_Med_Unit_Cd_Code_Desc_MGML),
    U(R.string.data_Code_Med_Unit_Cd_Code_Desc_U),
    MLMIN(R.string.data_Code_Med_Unit_Cd_Code_Desc_MLMIN),
    NGKGMIN(R.string.data_Code_Med_Unit_Cd_Code_Desc_NGKGMIN),
    MGKGMIN(R.string.data_Code_Med_Unit_Cd_Code_Desc_MGKGMIN);
    
    private final int resourceId;

    private DoseUnit(int resourceId) {
        this.resourceId = resourceId;
    }

    public final String getLocaleString() {
        return Merlin.getAppContext().getString(this.resourceId);
    }
}
