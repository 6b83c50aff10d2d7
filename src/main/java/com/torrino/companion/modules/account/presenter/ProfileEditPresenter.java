/*
 * Connects the edit screen to a ProfileSaverImpl and turns the saver's listener callbacks into
 * view updates. Each save gets a fresh listener. Success pops the screen, each failure shows an
 * error and turns done back on, and onComplete makes the view notify its activity.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.model.CodeEntry;

public final class ProfileEditPresenter implements ProfileSaveAction {

    final ProfileEditView view;
    private final ProfileSaver saver;

    public ProfileEditPresenter(ProfileEditView view) {
        this.view = view;
        this.saver = new ProfileSaverImpl(view);
    }

    /**
     * A single call can report both onNameMissing and onInvalidPhone, so both field errors can
     * appear together.
     */
    @Override
    public void saveProfile(final Context context, CodeEntry updatedProfile) {
        saver.saveProfile(context, updatedProfile, new AccountStatusListener() {

            @Override
            public void onSaved() {
                view.popBackStack();
            }

            @Override
            public void onError(String reason) {
                view.showErrorDialog(reason);
                view.setDoneButtonEnabled(true);
            }

            @Override
            public void onNameMissing() {
                view.showMissingFieldsError();
                view.setDoneButtonEnabled(true);
            }

            @Override
            public void onInvalidPhone() {
                view.showInvalidPhoneError();
                view.setDoneButtonEnabled(true);
            }

            @Override
            public void onComplete() {
                view.notifyActivity();
            }

        });
    }

}
