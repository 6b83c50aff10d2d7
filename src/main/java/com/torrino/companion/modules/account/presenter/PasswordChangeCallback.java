/*
 * Package-private callback with one method for each outcome of a password change, plus a separate
 * onComplete.
 */
package com.torrino.companion.modules.account.presenter;

/**
 * Outcomes of a password change: the local checks, the server's answers and the end of the
 * session.
 */
interface PasswordChangeCallback
{
    void onSuccess();

    void onError(String errorMessage);

    void onEmptyFields();

    void onPasswordsDiffer();

    void onPasswordsSame();

    void onInvalidPassword();

    void onLockedOut();

    void onOldPasswordInvalid();

    void onComplete();
}
