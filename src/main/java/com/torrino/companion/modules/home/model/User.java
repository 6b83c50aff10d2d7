/*
 * Gson form of the account in both the fetchUser reply and the home-data reply; PatientMapper
 * turns it into the Login that LoginRepository stores. fetchUser also reads logonName to register
 * the device and patientSensorId for the PSI preference.
 */
package com.torrino.companion.modules.home.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("loginSrcId")
    public Integer loginSrcId;

    @SerializedName("logonName")
    public String logonName;

    @SerializedName("name")
    public String name;

    @SerializedName("relationShipCd")
    public String relationShipCd;

    @SerializedName("phone")
    public String phone;

    @SerializedName("manageMed")
    public Boolean manageMed;

    @SerializedName("manageReadingFlg")
    public Boolean manageReadingFlg;

    @SerializedName("patientLoginSrcId")
    public Integer patientLoginSrcId;

    /**
     * putInt unboxes this Integer, so fetchUser needs it present in the reply.
     */
    @SerializedName("patientSensorId")
    public Integer patientSensorId;

    @SerializedName("deviceSrcId")
    public Integer deviceSrcId;

    @SerializedName("hospAdmitDt")
    public String hospAdmitDt;

    @SerializedName("hospDischargeDt")
    public String hospDischargeDt;

    @SerializedName("appHospAdmitDt")
    public String appHospAdmitDt;

    @SerializedName("appHospDischargeDt")
    public String appHospDischargeDt;

    @SerializedName("lastUpdateDTM")
    public String lastUpdateDTM;

    @SerializedName("medReminderFlg")
    public Boolean medReminderFlg;

    @SerializedName("dob")
    public String dob;

}
