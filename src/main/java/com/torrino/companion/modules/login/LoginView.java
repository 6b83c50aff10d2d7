package com.torrino.companion.modules.login;

import com.torrino.companion.fragment.FragmentListener;

/**
 * View Interface for Login screen (UI).
 */
interface LoginView extends FragmentListener {

    // Login input validation failed, display the errors in the UI
    void showValidationErrors();

    // Indicate invalid login request by the user
    void showInvalidLogin();

    // Indicate Service unavailable error to the user
    void showServiceError();

    // Login succeeded, go to Home screen
    void onLoginSuccess();
}
