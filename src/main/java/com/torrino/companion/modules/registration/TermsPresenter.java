package com.torrino.companion.modules.registration;

/**
 * Decides where the registration flow goes after the terms screen.
 */
interface TermsPresenter {

    /**
     * Shows the patient lookup if the terms were accepted, otherwise closes the flow.
     *
     * @param termsAccepted an agreement
     */
    void onTermsAnswered(boolean termsAccepted);
}
