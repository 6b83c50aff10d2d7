/*
 * Presenter that turns account-screen requests into repository calls and routes each result back
 * to the view. Every public method builds an anonymous callback that closes over the view and
 * passes it, with the context, to the AccountRepository. The callback then decides which view
 * methods run: a toast for errors, notifyActivity when the session is no longer accepted, and
 * progress dismissal for the team list.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.account.model.CodeEntry;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

import java.util.List;

/**
 * Presenter for the account screen.
 *
 */
public final class AccountPresenter implements AccountActions {

    final AccountView view;
    private final AccountDataSource accountRepository;

    public AccountPresenter(final AccountView view) {
        this.view = view;
        // The repository gets the same view instance, while the presenter keeps it only through
        // the data-source interface.
        accountRepository = new AccountRepository(this.view);
    }

    @Override
    public final void checkAccountType(final Context context) {
        final AccountListener listener = new AccountListener() {
            @Override
            public void onAccountLoaded(Login login) {
                Boolean preferencesVisible;
                // The preferences are hidden only when the user type equals OTH's string form.
                if (TokenType.OTH.toString().equals(login.userType)) {
                    preferencesVisible = false;
                } else {
                    // Any other value lands here, including a null userType, because equals on the
                    // OTH string returns false for null.
                    preferencesVisible = true;
                }
                // Visibility is pushed before onAccountLoaded, so the view already holds it when
                // it reacts to the load.
                view.setPreferencesVisible(preferencesVisible);
                view.onAccountLoaded();
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        };

        // The repository answers synchronously, so the view is updated before this method returns.
        accountRepository.loadAccount(context, listener);
    }

    @Override
    public final void loadTechSupport(final Context context) {
        final TechSupportCallback callback = new TechSupportCallback() {
            @Override
            public void onLoaded(TechSupportContact techSupport) {

            }

            // Fires when the server no longer accepts the session.
            @Override
            public void onEmpty() {
                view.notifyActivity();
            }

            @Override
            public void onError(final String error) {
                view.showToast(error);
            }
        };

        // The repository saves a ContactInfo result to shared preferences before calling onLoaded;
        // a result of any other type produces no callback.
        accountRepository.loadTechSupport(context, callback);
    }

    @Override
    public final void loadAccountItem(final Context context) {
        final AccountItemCallback callback = new AccountItemCallback() {
            @Override
            public void onAccountItem(CodeEntry entry) {
                view.showAccountItem(entry);
            }
        };

        // The entry is built from the current login and delivered synchronously.
        accountRepository.loadAccountItem(context, callback);
    }

    /**
     * Shows progress first. Every callback below dismisses it, because onSuccess can arrive twice
     * (cache, then server).
     */
    @Override
    public final void refresh(final Context context) {
        // Tell view to display progress indicator.
        view.onRetry();

        // Get team members list.
        final AccountListCallback callback = new AccountListCallback() {
            @Override
            public void onSuccess(List<CodeEntry> entries) {
                view.onDismiss();
                // A server reply with no members arrives as null, which only dismisses progress
                // and leaves the displayed list untouched by this call.
                if (entries != null) {
                    view.showTeamMembers(entries);
                }
            }


            @Override
            public void onError(String error) {
                view.onDismiss();
                view.showToast(error);
            }

            @Override
            public void onComplete() {
                view.onDismiss();
                // onComplete is the repository's signal that the fetch task reported failure, so
                // the activity is notified after progress is gone.
                view.notifyActivity();
            }
        };

        accountRepository.syncTeamMembers(context, callback);
    }
}
