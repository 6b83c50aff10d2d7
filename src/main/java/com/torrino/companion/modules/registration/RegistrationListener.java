package com.torrino.companion.modules.registration;

/**
 * Registration listener interface declaration
 */
public interface RegistrationListener {
    /**
     * Load video from ID
     * @param id (long)
     */
    void openVideo(long id);

    /**
     * Show an error message
     * @param error (String)
     */
    void onError(String error);
}
