/*
 * Holds one user login and loads its linked PatientLogin on demand by patientLoginId through the
 * session's patientLoginDao, caching the result together with the key it was loaded for.
 */
package com.torrino.companion.greendao;

import org.greenrobot.greendao.DaoException;

/**
 * MyMerlin login data class
 */
public class Login {

    public long id;

    public String logonName;
    public String name;
    public String userType;
    public String phone;
    String pushRegistrationId;

    public Boolean medicationEnabled;

    public Boolean readingEnabled;

    public PatientLogin patientLogin;

    /**
     * Key of the linked PatientLogin; after it changes, the next getPatientLogin call reloads.
     */
    public long patientLoginId;
    /**
     * Key the cached patientLogin was loaded for; null means never loaded. Example: cached for 5,
     * patientLoginId set to 7, the next call sees 5 != 7 and loads 7.
     */
    public Long patientLogin__resolvedKey;

    public Login() {
    }

    public Login(long id, String logonName, String name, String userType, String phone, String pushRegistrationId,
            Boolean medicationEnabled, Boolean readingEnabled, long patientLoginId) {
        this.id = id;
        this.logonName = logonName;
        this.name = name;
        this.userType = userType;
        this.phone = phone;
        this.pushRegistrationId = pushRegistrationId;
        this.medicationEnabled = medicationEnabled;
        this.readingEnabled = readingEnabled;
        this.patientLoginId = patientLoginId;
    }

    /** To-one relationship, resolved on first access. */
    public final PatientLogin getPatientLogin() {
        long __key = this.patientLoginId;
        if (patientLogin__resolvedKey == null || !patientLogin__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Patient_LoginDao targetDao = daoSession.patientLoginDao;
            // load may return null when no row has this key; that null is cached with the key, so
            // it is not queried again until patientLoginId changes.
            PatientLogin patientLoginNew = targetDao.load(__key);
            synchronized (this) {
                patientLogin = patientLoginNew;
                patientLogin__resolvedKey = __key;
            }
        }
        return patientLogin;
    }

    /** Used for active entity operations. */
    transient LoginDao myDao;

    /** Used to resolve relations */
    transient DaoSession daoSession;
}
