/*
 * The screen side of registration. Most show methods carry the same name as a
 * RegistrationFormListener outcome, and FragmentListener supplies the shared fragment calls.
 */
package com.torrino.companion.modules.registration;

import com.torrino.companion.fragment.FragmentListener;

/**
 * User registration form screen
 */
interface RegistrationFormView extends FragmentListener {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void showFormErrors();

    void showNoService();

    void showInvalidEmail();

    void showInvalidPassword();

    void showInvalidPhone();

    void showEmailInUse();

    void showPatientRoleExists();

    void showRegistrationComplete();

    void navigateToLogin();

    void openVideo(long id);
}
