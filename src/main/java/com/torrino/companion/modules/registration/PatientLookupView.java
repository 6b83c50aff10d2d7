package com.torrino.companion.modules.registration;

import com.torrino.companion.fragment.FragmentListener;

/**
 * Manages patient lookup activity as part of the registration process
 */
interface PatientLookupView extends FragmentListener {

    /**
     * Show empty field errors
     */
    void showEmptyFieldErrors();

    /**
     * Show no patient match error dialog
     */
    void showNoPatientMatch();

    /**
     * Open registration form
     */
    void showRegisterUserForm();

    void showProgress();

    void hideProgress();
}
