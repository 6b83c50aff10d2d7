package com.torrino.companion.modules.registration;

import android.content.Context;

/**
 * Handles patient lookup process
 */
public final class PatientLookupPresenterImpl implements PatientLookupListener,
        PatientLookupPresenter {

    /**
     * Each presenter creates its own API object and passes itself as the listener, so the results
     * arrive at the callbacks below.
     */
    private final RegistrationApi useCase;
    private final PatientLookupView view;

    /**
     * Public constructor
     * @param patientLookupView (PatientLookupView)
     */
    public PatientLookupPresenterImpl(PatientLookupView patientLookupView) {
        this.view = patientLookupView;
        useCase = new RegistrationApiImpl();
    }

    /**
     * Use API to lookup patient in the database
     * @param context (Context)
     * @param patientDeviceSerial (String)
     * @param patientDob (String)
     */
    @Override
    public void lookupPatient(Context context, String patientDeviceSerial, String patientDob) {
        view.showProgress();
        // Progress is shown before the request starts. Every callback except onLookupSuccess and
        // onUnavailable ends with hideProgress.
        useCase.lookupPatient(context, patientDeviceSerial, patientDob, this);
    }

    /**
     * On valid patient registration fields, open registration form
     */
    @Override
    public void onLookupSuccess() {
        view.showRegisterUserForm();
    }

    /**
     * On empty patient registration fields, show error in UI
     * Hide progress
     */
    @Override
    public void onFieldsEmpty() {
        view.showEmptyFieldErrors();
        view.hideProgress();
    }

    /**
     * On API call fail, show error in UI
     * Hide progress
     * @param error (String) Error message
     */
    @Override
    public void onLookupError(String error) {
        view.showToast(error);
        view.hideProgress();
    }

    /**
     * On no patient found, show error in UI
     * Hide progress
     */
    @Override
    public void onNoPatientMatch() {
        view.showNoPatientMatch();
        view.hideProgress();
    }

    /**
     * Notify the hosting activity
     */
    @Override
    public void onUnavailable() {

        // Unlike the other callbacks, this leaves progress as it is and only notifies the hosting
        // activity.
        view.notifyActivity();
    }
}
