/*
 * Request body for a hospital stay: the admission and discharge times travel as preformatted
 * strings beside the medication reminder flag, and the SerializedName annotations fix the JSON
 * keys the server receives.
 */
package com.torrino.companion.modules.account.model;

import com.google.gson.annotations.SerializedName;

public final class HospitalStayRequest {
    @SerializedName("appHospitalAdmissionDTM")
    private String hospitalAdmissionDtm;
    @SerializedName("appHospitalDischargeDTM")
    private String hospitalDischargeDtm;
    @SerializedName("reminderMedSelectionFlg")
    private boolean reminderMedSelection;

    public HospitalStayRequest() {
    }

    public HospitalStayRequest(String hospitalAdmissionDtm, String hospitalDischargeDtm, boolean reminderMedSelection) {
        this.hospitalAdmissionDtm = hospitalAdmissionDtm;
        this.hospitalDischargeDtm = hospitalDischargeDtm;
        this.reminderMedSelection = reminderMedSelection;
    }
}
