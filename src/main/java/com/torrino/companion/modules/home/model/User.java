package com.torrino.companion.modules.home.model;

/**
 * Built from JSON and mapped to a Login row by both fetchUser and syncUser. fetchUser also stores
 * patientSensorId in prefs under the key PSI.
 */
public class User {

    @com.google.a.a.c(a = "loginSrcId")
    public Integer loginSrcId;

    @com.google.a.a.c(a = "logonName")
    public String logonName;

    @com.google.a.a.c(a = "name")
    public String name;

    @com.google.a.a.c(a = "relationShipCd")
    public String relationShipCd;

    @com.google.a.a.c(a = "phone")
    public String phone;

    @com.google.a.a.c(a = "manageMed")
    public Boolean manageMed;

    @com.google.a.a.c(a = "manageReadingFlg")
    public Boolean manageReadingFlg;

    @com.google.a.a.c(a = "patientLoginSrcId")
    public Integer patientLoginSrcId;

    @com.google.a.a.c(a = "patientSensorId")
    public Integer patientSensorId;

    @com.google.a.a.c(a = "deviceSrcId")
    public Integer deviceSrcId;

    @com.google.a.a.c(a = "hospAdmitDt")
    public String hospAdmitDt;

    @com.google.a.a.c(a = "hospDischargeDt")
    public String hospDischargeDt;

    @com.google.a.a.c(a = "appHospAdmitDt")
    public String appHospAdmitDt;

    @com.google.a.a.c(a = "appHospDischargeDt")
    public String appHospDischargeDt;

    /**
     * The key here is lastUpdateDTM, while MessageItem uses lastUpdateDtm, so each class has to
     * keep its own spelling.
     */
    @com.google.a.a.c(a = "lastUpdateDTM")
    public String lastUpdateDTM;

    @com.google.a.a.c(a = "medReminderFlg")
    public Boolean medReminderFlg;

    @com.google.a.a.c(a = "dob")
    public String dob;

}
