/*
 * Coordinates the home screen between HomeView and HomeRepositoryImpl. refresh shows a dialog for
 * each notice flag set in preferences, then loads the stored account to set the medication tile
 * and start a sync. sync shows the spinner and runs the repository sync. On success or error it
 * reads local home state and passes that to onHomeLoaded.
 */
package com.torrino.companion.modules.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.home.model.StatusResult;

public final class HomePresenterImpl implements HomePresenter {
    private final String tag = getClass().getSimpleName();

    final HomeView view;

    private final HomeRepository repository;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        this.repository = new HomeRepositoryImpl(view);
    }

    @Override
    public final void refresh(final Context ctx) {
        final SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Each flag is read on its own with a false default, so a single refresh can open zero to
        // three dialogs, one above another.
        final boolean deny_med_manage = prefs.getBoolean("ShowMedManageDisableCard", false);
        final boolean allow_send_reading = prefs.getBoolean("ShowReadingManageEnableCard", false);
        final boolean deny_send_reading = prefs.getBoolean("ShowReadingManageDisableCard", false);

        // show the med manage
        if (deny_med_manage) {
            this.view.showMedManageDisabledDialog();
        }

        // show the reading enabled
        if (allow_send_reading) {
            this.view.showReadingEnableDialog();
        }

        // show the reading disabled
        if (deny_send_reading) {
            this.view.showReadingDisableDialog();
        }

        // set menu availability
        this.repository.loadAccount(ctx, new AccountListener() {
            // The repository answers synchronously on the calling thread, so startSync begins
            // before refresh returns. When no account is found, onError runs instead and no sync
            // is started.
            public final void onAccountLoaded(final Login account) {
                // enable / disable menu items
                HomePresenterImpl.this.view.setMedicationEnabled(account.medicationEnabled);
                // sync everything
                HomePresenterImpl.this.view.startSync();
            }

            public final void onError(final String error) {
                HomePresenterImpl.this.view.showToast(error);
                HomePresenterImpl.this.view.setMedicationEnabled(false);
            }
        });
    }

    @Override
    public final void sync(final Context ctx) {
        // onRetry only shows the spinner; it stays visible until a home-state load finishes and
        // onDismiss hides it.
        this.view.onRetry();
        this.repository.syncHome(ctx, new SyncStateView() {
            public final void showEmpty() {
                HomePresenterImpl.this.view.onRetry();
                HomePresenterImpl.this.repository.loadHomeState(ctx, new HomeListener() {
                    public final void onStateLoaded(final StatusResult status) {
                        HomePresenterImpl.this.view.onDismiss();
                        HomePresenterImpl.this.view.onHomeLoaded(status);
                    }
                });
            }

            // On error the spinner is hidden for the toast, shown again, then hidden after the
            // local state loads. The home screen is still rebuilt from whatever data is stored
            // locally.
            public final void showError(final String error) {
                HomePresenterImpl.this.view.onDismiss();
                HomePresenterImpl.this.view.showToast(error);
                HomePresenterImpl.this.view.onRetry();
                HomePresenterImpl.this.repository.loadHomeState(ctx, new HomeListener() {
                    public final void onStateLoaded(final StatusResult status) {
                        HomePresenterImpl.this.view.onDismiss();
                        HomePresenterImpl.this.view.onHomeLoaded(status);
                    }
                });
            }

            // Reached when the request fails. No home state is loaded on this path; the view is
            // only notified.
            public final void showContent() {
                HomePresenterImpl.this.view.notifyActivity();
            }
        });

    }


}
