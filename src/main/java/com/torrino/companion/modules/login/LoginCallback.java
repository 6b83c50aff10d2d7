package com.torrino.companion.modules.login;

/**
 * Callback Interface for service calls made on Login screen.
 */
interface LoginCallback {

    // Submitted credentials are empty
    void onEmptyFields();

    // Submitted credentials are invalid.
    void onInvalidCredentials();

    /**
     * onSyncRequired and onUserFetchRequired start the next request. The other methods end the
     * attempt.
     */
    void onLoginFailed(String error);

    void onLoginSucceeded();

    void onSyncRequired();

    void onSyncFailed(String error);

    void onUserFetchRequired();

    void onRequestFailed(String error);

    void onSameDeviceError();

    void onServiceUnavailable();

    void onCancelled();
}
