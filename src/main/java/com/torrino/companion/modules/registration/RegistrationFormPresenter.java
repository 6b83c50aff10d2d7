package com.torrino.companion.modules.registration;

import android.content.Context;

/**
 * Handles user registration process
 */
interface RegistrationFormPresenter {
    /**
     * Initiate registration process
     * @param context (Context)
     * @param name (String)
     * @param email (String)
     * @param phone (String)
     * @param primaryPatient (Boolean)
     * @param managesMedication (Boolean)
     * @param other (Boolean)
     * @param password (String)
     * @param device (String)
     * @param dob (String)
     * @param regId (String)
     * @param type (String)
     */
    void registerUser(
            Context context,
            String name,
            String email,
            String phone,
            Boolean primaryPatient,
            Boolean managesMedication,
            Boolean other,
            String password,
            String device,
            String dob,
            String regId,
            String type
    );

    /**
     * Open registration video link
     * @param context (Context)
     */
    void openVideoLink(Context context);
}
