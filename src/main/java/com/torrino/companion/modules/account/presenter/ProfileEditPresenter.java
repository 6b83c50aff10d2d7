package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.model.CodeEntry;

/**
 * Turns saver outcomes into view calls. Success pops the screen, and each validation or server
 * error shows a message and re-enables the done button.
 */
public final class ProfileEditPresenter implements ProfileSaveAction {

    final ProfileEditView view;
    private final ProfileSaver saver;

    public ProfileEditPresenter(ProfileEditView view) {
        this.view = view;
        this.saver = new ProfileSaverImpl(view);
    }

    @Override
    public void saveProfile(final Context context, CodeEntry entryPerson) {
        saver.saveProfile(context, entryPerson, new AccountStatusListener() {

            @Override
            public void onStart() {
                view.popBackStack();
            }

            @Override
            public void onError(String reason) {
                view.showErrorDialog(reason);
                view.setDoneButtonEnabled(true);
            }

            // onFinish means the name was missing.
            @Override
            public void onFinish() {
                view.showMissingFieldsError();
                view.setDoneButtonEnabled(true);
            }

            // onCancel means the phone number was not all digits.
            @Override
            public void onCancel() {
                view.showInvalidPhoneError();
                view.setDoneButtonEnabled(true);
            }

            @Override
            public void onRetry() {
                // Completion only notifies the activity and leaves the button state alone.
                view.notifyActivity();
            }

        });
    }

}
