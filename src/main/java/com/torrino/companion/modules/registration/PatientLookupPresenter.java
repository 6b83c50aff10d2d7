package com.torrino.companion.modules.registration;

import android.content.Context;

/**
 * Handles patient lookup process
 */
interface PatientLookupPresenter {
    /**
     * Handles patient lookup process
     * @param context (Context)
     * @param patientDeviceSerial (String)
     * @param patientDob (String)
     */
    void lookupPatient(Context context, String patientDeviceSerial, String patientDob);
}
