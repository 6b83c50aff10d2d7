/*
 * Maps server data into local login and team records. toPatient fills a PatientLogin from a User
 * and attaches it to a new Login along with the account fields. It parses the user's date-time and
 * date fields through two helpers that return null for blank or unparseable text. toAccountList
 * turns team members into CodeEntry items, one per member in input order.
 */
package com.torrino.companion.greendao.mapper;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.PatientLogin;
import com.torrino.companion.greendao.TeamMember;
import com.torrino.companion.modules.account.model.CodeEntry;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PatientMapper {
    private final String tag = getClass().getSimpleName();

    /**
     * The patient login's source id is passed as the id argument to every date helper and also
     * becomes the Login's patientLoginId.
     */
    public static Login toPatient(User userFromServer) {
        PatientLogin patientLogin = new PatientLogin();
        patientLogin.patientLoginSrcId = userFromServer.patientLoginSrcId;
        patientLogin.patientSensorId = userFromServer.patientSensorId;
        patientLogin.deviceSrcId = userFromServer.deviceSrcId;
        // Only lastUpdtDtm is read as a UTC date-time. The dates below use the date-only
        // "yyyy-MM-dd" form.
        patientLogin.lastUpdtDtm = parseUserDateTime(userFromServer.lastUpdateDTM, "last_updt_dtm", patientLogin.patientLoginSrcId);
        // Each of the five date fields is parsed on its own, so one bad value leaves only that
        // field null.
        patientLogin.hospAdmitDt = parseUserDate(userFromServer.hospAdmitDt, "hosp_admit_dt", patientLogin.patientLoginSrcId);
        patientLogin.hospDischargeDt = parseUserDate(userFromServer.hospDischargeDt, "hosp_discharge_dt", patientLogin.patientLoginSrcId);
        patientLogin.appHospAdmitDt = parseUserDate(userFromServer.appHospAdmitDt, "app_hosp_admit_dt", patientLogin.patientLoginSrcId);
        patientLogin.appHospDischargeDt = parseUserDate(userFromServer.appHospDischargeDt, "app_hosp_discharge_dt", patientLogin.patientLoginSrcId);
        patientLogin.medReminderFlg = userFromServer.medReminderFlg;
        patientLogin.dateOfBirth = parseUserDate(userFromServer.dob, "date_of_birth", patientLogin.patientLoginSrcId);

        // patientLogin__resolvedKey is set equal to patientLoginId, which matches the patientLogin
        // attached here.
        Login login = new Login();
        synchronized (login) {
            login.patientLogin = patientLogin;
            login.patientLoginId = patientLogin.patientLoginSrcId;
            login.patientLogin__resolvedKey = login.patientLoginId;
        }
        login.patientLoginId = patientLogin.patientLoginSrcId;
        // The Login id comes from the user's loginSrcId, which is separate from the patient
        // login's id.
        login.id = userFromServer.loginSrcId;
        login.logonName = userFromServer.logonName;
        // userType takes relationShipCd.
        login.name = userFromServer.name;
        login.userType = userFromServer.relationShipCd;
        login.phone = userFromServer.phone;
        login.medicationEnabled = userFromServer.manageMed;
        login.readingEnabled = userFromServer.manageReadingFlg;

        return login;
    }

    /**
     * Reads a date-only "yyyy-MM-dd" value. Blank text, or any exception during parsing, gives
     * null.
     */
    private static Date parseUserDate(String userFromServerDate, String fieldName, long id) {
        if (StringUtils.isNotBlank(userFromServerDate)) {
            try {
                return DateUtils.parseDateTime(userFromServerDate, "yyyy-MM-dd");
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Fields land in CodeEntry slots as follows: name goes to code, phone to status,
     * relationshipCd to type and email to description. Readers of the result must use those slots.
     */
    public static List<CodeEntry> toAccountList(List<TeamMember> serverList) {
        List<CodeEntry> accounts = new ArrayList<>();
        for (TeamMember team : serverList)
        {
            CodeEntry teamMember = new CodeEntry();
            teamMember.code = team.name;
            teamMember.status = team.phone;
            teamMember.type = team.relationshipCd;
            teamMember.description = team.email;
            accounts.add(teamMember);
        }

        return accounts;
    }

    /**
     * Reads a "yyyy-MM-dd:HH:mm:ss" value as UTC. Blank text, or any exception during parsing,
     * gives null, so a missing lastUpdateDTM leaves lastUpdtDtm null.
     */
    private static Date parseUserDateTime(String userFromServerDate, String fieldName, long id) {
        if (StringUtils.isNotBlank(userFromServerDate)) {
            try {
                return DateUtils.parseUtcDateTime(userFromServerDate, "yyyy-MM-dd:HH:mm:ss");
            } catch (Exception e) {
            }
        }
        return null;
    }

}
