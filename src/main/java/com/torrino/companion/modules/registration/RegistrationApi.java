/*
 * Registration server calls: cached terms lookup, patient lookup by serial and birth date, and
 * account creation, each reporting through a listener.
 */
package com.torrino.companion.modules.registration;

import android.content.Context;

interface RegistrationApi {

    void loadTerms(Context context, RegistrationListener listener);

    void lookupPatient(Context context, String serial, String dob, PatientLookupListener listener);

    void registerUser(Context context, String name, String email, String phone, Boolean primaryRole,
                      Boolean canManageMedication, Boolean otherRole, String password,
                      String serial, String dateOfBirth, String regId, String deviceType,
                      RegistrationFormListener registrationCallback);
}
