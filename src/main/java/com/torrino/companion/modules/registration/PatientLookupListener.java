package com.torrino.companion.modules.registration;

/**
 * Results of a patient lookup (RegistrationApi.lookupPatient)
 */
interface PatientLookupListener {

    /**
     * The patient was found
     */
    void onLookupSuccess();

    /**
     * The device serial or the date of birth is empty
     */
    void onFieldsEmpty();

    /**
     * The request failed
     * @param error (String) Error message
     */
    void onLookupError(String error);

    /**
     * No patient matches the device serial and date of birth
     */
    void onNoPatientMatch();

    /**
     * The session is gone
     */
    void onUnavailable();
}
