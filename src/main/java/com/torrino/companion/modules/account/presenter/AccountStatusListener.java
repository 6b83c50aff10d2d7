package com.torrino.companion.modules.account.presenter;

/**
 * Expectations for the entity requesting indication and handling of reading status.
 *
 */
interface AccountStatusListener {
    /**
     * Called when reading starts.
     */
    void onStart();

    /**
     * Displays the received error message.
     *
     * @param error Error string.
     */
    void onError(final String error);

    /**
     * Called when reading finishes.
     */
    void onFinish();

    /**
     * Retry was requested by the user.
     */
    void onRetry();

    /**
     * User cancelled in progress reading.
     */
    void onCancel();
}
