/*
 * Presenter between the change-password screen and PasswordChangeHandler. It builds the handler
 * around the same view and, for each request, supplies a callback that turns every outcome into
 * calls on the view. Validation and server errors show their message and then re-enable save so
 * the user can retry, while onSuccess and onComplete only call notifyActivity and leave the button
 * disabled.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

/**
 * Controller that handles the logic and other commands
 * for ChangePasswordFragment.
 */
public final class PasswordChangeController implements PasswordChanger
{
    private final PasswordChangeService handler;

    final PasswordChangeView view;

    public PasswordChangeController(PasswordChangeView view)
    {
        this.view = view;
        this.handler = new PasswordChangeHandler(view);
    }

    /**
     * Changes the password of the user of the app.
     * @param oldPassword the old password.
     * @param newPassword the new password being set.
     */
    @Override
    public void changePassword(Context context,
                               String oldPassword,
                               String newPassword,
                               String confirmPassword)
    {

        // For example, new and confirm passwords that differ reach onPasswordsDiffer, which shows
        // the inline message and turns save back on.
        handler.changePassword(context, oldPassword, newPassword, confirmPassword, new PasswordChangeCallback()
        {
            @Override
            public void onSuccess()
            {
                view.notifyActivity();
            }

            @Override
            public void onError(String errorMessage)
            {
                // A server-side error arrives as a message string and is shown in a dialog rather
                // than inline.
                view.showErrorDialog(errorMessage);
                view.setSaveEnabled(true);
            }

            @Override
            public void onEmptyFields()
            {
                view.showEmptyFields();
                view.setSaveEnabled(true);
            }

            @Override
            public void onPasswordsDiffer()
            {
                view.showPasswordsDiffer();
                view.setSaveEnabled(true);
            }

            @Override
            public void onPasswordsSame()
            {
                view.showPasswordsSame();
                view.setSaveEnabled(true);
            }

            @Override
            public void onInvalidPassword()
            {
                view.showInvalidPassword();
                view.setSaveEnabled(true);
            }

            @Override
            public void onLockedOut()
            {
                view.showLockedOut();
                view.setSaveEnabled(true);
            }

            @Override
            public void onOldPasswordInvalid()
            {
                view.showOldPasswordInvalid();
                view.setSaveEnabled(true);
            }

            // Reached when the network call reports a failure; like onSuccess it only notifies the
            // activity.
            @Override
            public void onComplete()
            {
                view.notifyActivity();
            }
        });
    }
}
