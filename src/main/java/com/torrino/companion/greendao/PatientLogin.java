/*
 * Plain data holder for a patient's login record, filled through its public fields or by the full
 * constructor, whose parameters follow the field order; it does no checking of its own.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * The patient behind a login: ids, hospital stay dates, reminder preference and birth date.
 */
public class PatientLogin {

    public long patientLoginSrcId;

    public long patientSensorId;

    public long deviceSrcId;

    public Date hospDischargeDt;

    public Date lastUpdtDtm;

    public Date hospAdmitDt;

    /**
     * Two pairs of admit and discharge dates, hosp and appHosp, are kept side by side; nothing
     * here ties one pair to the other.
     */
    public Date appHospAdmitDt;

    public Date appHospDischargeDt;

    /**
     * Boxed, so besides true and false it can be null.
     */
    public Boolean medReminderFlg;

    public Date dateOfBirth;

    public PatientLogin() {
    }

    public PatientLogin(long patientLoginSrcId, long patientSensorId, long deviceSrcId,
            Date hospDischargeDt, Date lastUpdtDtm, Date hospAdmitDt, Date appHospAdmitDt,
            Date appHospDischargeDt, Boolean medReminderFlg, Date dateOfBirth) {
        this.patientLoginSrcId = patientLoginSrcId;
        this.patientSensorId = patientSensorId;
        this.deviceSrcId = deviceSrcId;
        this.hospDischargeDt = hospDischargeDt;
        this.lastUpdtDtm = lastUpdtDtm;
        this.hospAdmitDt = hospAdmitDt;
        this.appHospAdmitDt = appHospAdmitDt;
        this.appHospDischargeDt = appHospDischargeDt;
        this.medReminderFlg = medReminderFlg;
        this.dateOfBirth = dateOfBirth;
    }
}
