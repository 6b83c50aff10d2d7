package com.torrino.companion.modules.medadjustment;

/**
 * Send message call back
 */
interface MessageCallback {

    /**
     * Failure Message
     *
     * @param errorMessage the error message
     */
    void onError(String errorMessage);

    /**
     * Success
     */
    void onDone();
}
