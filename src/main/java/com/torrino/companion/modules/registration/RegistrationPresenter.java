package com.torrino.companion.modules.registration;

import android.content.Context;

/**
 * Drives the registration-complete screen: sync the data first, then set the message and buttons
 * from the account.
 */
interface RegistrationPresenter {

    /**
     * User got registered and updates the UI (button to preferences)
     */
    void completeRegistration(Context context);

    /**
     * Synchronize the patient data
     */
    void syncData(Context context);
}
