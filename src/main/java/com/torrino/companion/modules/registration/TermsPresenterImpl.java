package com.torrino.companion.modules.registration;

public final class TermsPresenterImpl implements TermsPresenter {

    private final TermsView view;
    private final RegistrationApi registrationApi;

    public TermsPresenterImpl(final TermsView view) {
        this.view = view;
        this.registrationApi = new RegistrationApiImpl();
    }

    /**
     * Shows the patient lookup if the terms were accepted, otherwise closes the flow.
     *
     * @param termsAccepted an agreement
     */
    @Override
    public void onTermsAnswered(boolean termsAccepted) {
        // Accepting opens patient lookup. Declining ends the flow, which finishes the hosting
        // activity.
        if (termsAccepted) {
            view.showLookupPatient();
        } else {
            view.closeFlow();
        }
    }
}
