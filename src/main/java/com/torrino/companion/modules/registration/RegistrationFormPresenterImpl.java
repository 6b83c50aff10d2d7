package com.torrino.companion.modules.registration;

import android.content.Context;

/**
 * Handles user registration process
 */
public final class RegistrationFormPresenterImpl implements RegistrationFormListener,
        RegistrationFormPresenter {

    private final RegistrationApi useCase;
    final RegistrationFormView view;

    /**
     * Public constructor
     * @param view (RegistrationFormView)
     */
    public RegistrationFormPresenterImpl(RegistrationFormView view) {

        this.view = view;
        useCase = new RegistrationApiImpl();
    }

    @Override
    public void registerUser(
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
    ) {

        // Progress is shown before the request. Every result callback except onRetry hides it
        // again.
        view.showProgress();
        useCase.registerUser(
                context, name, email, phone, primaryPatient, managesMedication, other, password,
                device, dob, regId, type, this);
    }

    /**
     * Show registration form errors
     */
    @Override
    public void onFormInvalid() {

        view.showFormErrors();
        view.hideProgress();
    }

    /**
     * On API success
     */
    @Override
    public void onRegistrationComplete() {

        // On success the dialog is hidden before the completion fragment replaces the form. The
        // error callbacks instead show their error first and then hide.
        view.hideProgress();
        view.showRegistrationComplete();
    }

    /**
     * Notify the hosting activity
     */
    @Override
    public void onRetry() {

        // This leaves any progress dialog showing. Only the hosting activity is notified.
        view.notifyActivity();
    }

    /**
     * Show registration load error
     * @param error (String) Error message
     */
    @Override
    public void onError(String error) {

        view.showError(error);
        view.hideProgress();
    }

    /**
     * No service handling
     */
    @Override
    public void onNoService() {

        view.showNoService();
        view.hideProgress();
    }

    /**
     * Show error and navigate to log in activity
     * @param error (String) Error message
     */
    @Override
    public void onRegistrationError(String error) {

        // Progress is hidden before leaving, because navigateToLogin finishes the activity. The
        // toast then shows over the login screen.
        view.hideProgress();
        view.showToast(error);
        view.navigateToLogin();
    }

    /**
     * Show invalid email error in UI
     */
    @Override
    public void onInvalidEmail() {

        view.showInvalidEmail();
        view.hideProgress();
    }

    /**
     * Show invalid password error in UI
     */
    @Override
    public void onInvalidPassword() {

        view.showInvalidPassword();
        view.hideProgress();
    }

    /**
     * Show invalid phone number error in UI
     */
    @Override
    public void onInvalidPhone() {

        view.showInvalidPhone();
        view.hideProgress();
    }

    /**
     * Show email already in use error in UI
     */
    @Override
    public void onEmailInUse() {

        view.showEmailInUse();
        view.hideProgress();
    }

    /**
     * Show patient role already exists error in UI
     */
    @Override
    public void onPatientRoleExists() {

        view.showPatientRoleExists();
        view.hideProgress();
    }

    @Override
    public void openVideoLink(Context context) {

        // No progress is shown while the terms load. A failure only shows a toast, not a dialog.
        useCase.loadTerms(context, new RegistrationListener() {
            /**
             * Load video from ID
             *
             * @param id       (long)
             */
            @Override
            public void openVideo(long id) {

                view.openVideo(id);
            }

            /**
             * Show an error message
             *
             * @param error (String)
             */
            @Override
            public void onError(String error) {
                view.showToast(error);
            }
        });
    }
}
