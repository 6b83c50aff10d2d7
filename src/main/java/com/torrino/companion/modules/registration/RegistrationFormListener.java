/*
 * Package-private. Several of the onInvalid calls can arrive for one submission, so an implementer
 * should collect them rather than end the flow on the first one. The failure calls onError and
 * onRegistrationError carry their message text.
 */
package com.torrino.companion.modules.registration;

/**
 * Results of a registration (RegistrationApi.registerUser); one submission can report several
 * form errors.
 */
interface RegistrationFormListener {

    void onFormInvalid();

    void onRegistrationComplete();

    /**
     * The session is gone
     */
    void onRetry();

    void onError(String error);

    void onNoService();

    /**
     * The account was created but signing in with it failed
     */
    void onRegistrationError(String error);

    void onInvalidEmail();

    void onInvalidPassword();

    void onInvalidPhone();

    void onEmailInUse();

    void onPatientRoleExists();
}
