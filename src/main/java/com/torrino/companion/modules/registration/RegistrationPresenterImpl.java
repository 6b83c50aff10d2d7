/*
 * Drives the registration-complete screen by chaining two repository calls. syncData shows the
 * spinner and asks the repository to sync the user. A successful sync makes the view call back
 * into completeRegistration. That method reads the stored login and picks the message and button
 * visibility for it. Error and failure paths hide the spinner and notify the activity.
 */
package com.torrino.companion.modules.registration;

import android.content.Context;

import com.torrino.companion.R;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.home.SyncStateView;
import com.torrino.companion.modules.login.token.TokenType;

public final class RegistrationPresenterImpl implements RegistrationPresenter {

    final RegisterCompleteView view;

    private final RegistrationRepository repository;

    public RegistrationPresenterImpl(final RegisterCompleteView view) {
        this.view = view;
        // The repository receives the same view, but its sync results come back through the
        // SyncStateView passed to syncUser.
        this.repository = new RegistrationRepositoryImpl(view);
    }

    @Override
    public void completeRegistration(final Context context) {
        // RegistrationRepositoryImpl answers synchronously, so the view is updated before this
        // call returns.
        repository.loadAccount(context, new AccountListener() {
            @Override
            public void onAccountLoaded(final Login login) {
                view.onDismiss();
                // Users with the OTH role get no preference buttons
                if (TokenType.OTH.toString().equals(login.userType)) {
                    view.showMessage(context.getResources().getString(R.string.msg_gb_registration_complete_other));
                    view.setButtonsVisible(false);
                } else {
                    view.showMessage(context.getResources().getString(R.string.msg_gb_registration_complete));
                    view.setButtonsVisible(true);
                }
            }

            @Override
            public void onError(final String message) {
                view.onDismiss();
                view.showToast(message);
            }
        });
    }

    @Override
    public void syncData(final Context context) {
        // The spinner goes up before the sync, and each outcome below either hides it or hands
        // over to completeRegistration, which hides it.
        view.onRetry();
        repository.syncUser(context, new SyncStateView() {
            @Override
            public void showEmpty() {
                // showEmpty is the repository's success signal, so the spinner stays up until
                // onAccountLoaded dismisses it.
                view.onSyncSuccess();
            }

            @Override
            public void showError(String message) {
                view.onDismiss();
                view.showToast(message);
                view.notifyActivity();
            }

            @Override
            public void showContent() {
                // Reached when the request itself fails; the spinner is hidden but no message or
                // toast is shown.
                view.onDismiss();
                view.notifyActivity();
            }
        });
    }

}
