/*
 * Turns login-service outcomes into screen updates. login shows progress, then hands performLogin
 * one LoginCallback that is passed on to fetchUser and syncUser, so a token leads to fetching the
 * user, the user to a sync, and a finished sync to onLoginSuccess. Each failure report hides
 * progress and shows a message, while cancellation only notifies the activity.
 */
package com.torrino.companion.modules.login;

import android.content.Context;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

/**
 * LoginPresenter implementation
 */

public final class LoginPresenterImpl implements LoginPresenter {

    private final String className = getClass().getSimpleName();

    final LoginView view;
    /**
     * A LoginServiceImpl made by the constructor; each presenter owns its own.
     */
    final LoginService loginService;

    public LoginPresenterImpl(LoginView loginView) {
        view = loginView;
        loginService = new LoginServiceImpl();
    }

    @Override
    public final void loadTechSupport(final Context context) {
        loginService.fetchTechSupport(context, new TechSupportCallback() {
            // Nothing is shown here; LoginServiceImpl has already saved the phone number before
            // calling this.
            @Override
            public void onLoaded(TechSupportContact contact) {
            }

            @Override
            public void onEmpty() {
                view.notifyActivity();
            }

            @Override
            public void onError(String errorType) {
                view.showToast(errorType);
            }
        });
    }

    @Override
    public final void login(final Context context, final String username, final String password,
                            final boolean keepLogin) {
        // Progress shows before the request so each failure handler below can reverse it with
        // onDismiss.
        view.onRetry();
        loginService.performLogin(context, username, password, keepLogin, new LoginCallback() {
            @Override
            public void onEmptyFields() {
                view.showValidationErrors();
                view.onDismiss();
            }

            @Override
            public void onInvalidCredentials() {
                view.onDismiss();
                view.showInvalidLogin();
            }

            @Override
            public void onLoginFailed(String error) {
                view.onDismiss();
                view.showToast(error);
            }

            @Override
            public void onLoginSucceeded() {
                // Progress is left on, since onLoginSuccess leaves the screen.
                view.onLoginSuccess();
            }

            @Override
            public void onSyncRequired() {
                // Passing this keeps the sync reporting to these same handlers.
                loginService.syncUser(context, this);
            }

            @Override
            public void onSyncFailed(String error) {
                view.onDismiss();
                view.showToast(error);
            }

            @Override
            public void onUserFetchRequired() {
                // Same handlers again; a saved user leads on to onSyncRequired.
                loginService.fetchUser(context, this);
            }

            @Override
            public void onRequestFailed(String error) {
                view.onDismiss();
                view.showToast(error);
            }

            @Override
            public void onSameDeviceError() {
                view.showErrorDialog(Merlin.getAppContext().getString(R.string.msg_gb_same_device_error));
                view.onDismiss();
            }

            @Override
            public void onServiceUnavailable() {
                view.onDismiss();
                view.showServiceError();
            }

            @Override
            public void onCancelled() {
                // The spinner is not hidden here; notifyActivity is the only reaction.
                view.notifyActivity();
            }
        });
    }
}
