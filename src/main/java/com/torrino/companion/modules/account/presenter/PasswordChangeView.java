/*
 * Package-private view contract: a show method for each password change outcome, a switch that
 * enables saving, an error dialog and notifyActivity.
 */
package com.torrino.companion.modules.account.presenter;

/**
 * View of the change password screen, driven by PasswordChangeController.
 */
interface PasswordChangeView
{
    void notifyActivity();

    void showErrorDialog(String message);

    void setSaveEnabled(boolean enabled);

    void showPasswordSaved();

    void showSaveFailed();

    void showOldPasswordInvalid();

    void showPasswordsDiffer();

    void showPasswordsSame();

    void showEmptyFields();

    void showInvalidPassword();

    void showLockedOut();
}
