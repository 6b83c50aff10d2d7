/*
 * Connects HomeView to HomeDataRepository and turns stored data into view state. loadHomeState
 * reads the current login to set medication visibility and the frame's enabled state, then asks
 * the view to reload the streak, which comes back here as loadSummary. loadSummary maps the day
 * count to a badge colour and picks the notifier message; refreshMedicationState repeats only the
 * visibility check.
 */
package com.torrino.companion.modules.home.landing;

import android.content.Context;

import com.torrino.companion.R;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.home.timing.TimedValue;
import com.torrino.companion.modules.home.model.HomeStatus;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.DeviceHelper;

public final class HomePresenterImpl implements HomePresenter {
    private final String tag = getClass().getSimpleName();
    final HomeView view;
    private final HomeRepository repository;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        this.repository = new HomeDataRepository(view);
    }

    @Override
    public void loadHomeState(final Context context) {
        repository.loadAccount(context, new AccountListener() {
            @Override
            public void onAccountLoaded(Login login) {
                // The button may show only when the device is not long disconnected, the login's
                // userType equals PAT's text, and medication is enabled; all three must hold.
                view.refreshMedication(
                        !(new DeviceHelper(context).isLongDisconnected())
                                && TokenType.PAT.toString().equals(login.userType) && login.medicationEnabled
                );
                view.setMedicationEnabled(login.medicationEnabled);
                // Runs last, after medication state is set; the view answers by calling
                // loadSummary.
                view.reloadStreak();
            }

            @Override
            public void onError(String error) {
                // With no login the error is shown and medication is both disabled and hidden; the
                // streak is not loaded.
                view.showToast(error);
                view.setMedicationEnabled(false);
                view.refreshMedication(false);
            }
        });
    }

    @Override
    public void loadSummary(final Context context) {
        repository.loadHomeSummary(context, new HomeSummaryCallback() {
            @Override
            public void onSummaryLoaded(TimedValue summary) {
                int drawableId = R.drawable.circle_pink;
                // Bands are 0–1 pink, 2–4 orange, and 5 or more green, so a value of 3 gives
                // orange. Negative values keep the pink default.
                if(0 <= summary.value && 1 >= summary.value) {
                    drawableId = R.drawable.circle_pink;
                } else if(2 <= summary.value && 4 >= summary.value) {
                    drawableId = R.drawable.circle_orange;
                } else if(5 <= summary.value) {
                    drawableId = R.drawable.circle_green;
                }

                view.setStreak(summary.value, drawableId);
                // No reading at all, or a newest reading from before today, means a reading is
                // still due.
                if(null == summary.timestamp || !DateUtils.isToday(summary.timestamp)) {
                    view.setNotifierState(HomeStatus.READING_DUE);
                } else {
                    view.setNotifierState(HomeStatus.READING_RECEIVED);
                }
            }
        });
    }

    @Override
    public void refreshMedicationState(final Context context) {
        repository.loadAccount(context, new AccountListener() {
            @Override
            public void onAccountLoaded(Login login) {
                /** The medication button is shown only for PAT logins with medication enabled **/
                view.refreshMedication(
                        !(new DeviceHelper(context).isLongDisconnected())
                                && TokenType.PAT.toString().equals(login.userType) && login.medicationEnabled
                );
            }

            @Override
            public void onError(String error) {
                // Do nothing
            }
        });
    }
}
