package com.torrino.companion.modules.account.presenter;

/**
 * Outcomes of saving an edited profile: the local checks, the server's answer and the end of the
 * session.
 */
interface AccountStatusListener {
    /**
     * Called when the profile has been saved.
     */
    void onSaved();

    /**
     * Displays the received error message.
     *
     * @param error Error string.
     */
    void onError(final String error);

    /**
     * Called when the name is missing.
     */
    void onNameMissing();

    /**
     * Called when the server no longer accepts the session.
     */
    void onComplete();

    /**
     * Called when the phone number is not all digits.
     */
    void onInvalidPhone();
}
