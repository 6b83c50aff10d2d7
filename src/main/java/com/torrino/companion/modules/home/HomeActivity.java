/*
 * The home screen. On creation it sends the user to login when no "LoggedIn" token is stored. On
 * every resume and on each LoginUpdatedEvent it rebinds its views, builds a new HomePresenterImpl
 * and asks it to refresh. The presenter shows pending notice dialogs, loads the account to enable
 * the medication tile, then syncs and calls onHomeLoaded. That picks the fragment for the
 * container: the card pager when new messages exist, the landing fragment otherwise. While the
 * activity is started, a broadcast can also switch to the cards, and fragment swaps happen only
 * while the resumed flag is set.
 */
package com.torrino.companion.modules.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.holder.LoginUpdatedEvent;
import com.torrino.companion.modules.account.AccountActivity;
import com.torrino.companion.modules.compatibility.CompatibilityManager;
import com.torrino.companion.modules.history.HistoryActivity;
import com.torrino.companion.modules.home.card.CardPagerFragment;
import com.torrino.companion.modules.home.landing.HomeFragment;
import com.torrino.companion.modules.home.model.HomeState;
import com.torrino.companion.modules.home.model.StatusResult;
import com.torrino.companion.modules.medications.MedicationsActivity;
import com.torrino.companion.modules.resources.ResourcesActivity;

import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements HomeView {
    private final String tag = getClass().getSimpleName();

    private HomePresenter presenter;

    private ProgressBar progressBar;

    private FrameLayout medicationFrame = null;

    private Button activitiesButton = null;

    private Button accountButton = null;

    private Button resourcesButton = null;

    private TextView titleView = null;

    /**
     * Called by the presenter once local home state has been read after a sync. A failed result
     * leaves the current fragment in place and shows a toast.
     */
    @Override
    public final void onHomeLoaded(StatusResult event) {
        if (event.success) {
            this.showFragmentForState(event.code);
        } else {
            this.showToast("Error Loading Home Screen");
        }
    }

    /**
     * Driven by the loaded account's medication flag; false stops the medication tile from
     * reacting to clicks.
     */
    @Override
    public final void setMedicationEnabled(final boolean enabled) {
        this.medicationFrame.setEnabled(enabled);
    }

    /**
     * Despite the name, it only shows the spinner; onDismiss hides it again.
     */
    @Override
    public final void onRetry() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDismiss() {
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * FALLBACK and any unknown code both yield HomeFragment. Each call builds a fresh fragment
     * instance.
     */
    private void showFragmentForState(int code) {
        final BaseFragment fragment;

        switch (code) {
            case HomeState.CARDS:
                fragment = new CardPagerFragment();
                break;
            case HomeState.FALLBACK:
                fragment = new HomeFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }

        this.replaceFragment(fragment);
    }

    /**
     * The transaction runs only while the inherited resumed flag is set. Otherwise the request is
     * dropped, not queued, so a state loaded or a broadcast received while paused changes nothing
     * until a later call.
     */
    private void replaceFragment(final Fragment fragment) {

        if (resumed) {
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

            transaction.replace(this.getContainerId(), fragment);
            transaction.commit();
        }
    }

    /**
     * Called on every resume and profile event, so each call also replaces the presenter, and with
     * it the repository and its API client.
     */
    private void initViews() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.progressBar = (ProgressBar) this.findViewById(R.id.home_progress_bar);
        this.medicationFrame = (FrameLayout) this.findViewById(R.id.home_fragment_my_medication_frame_layout);
        this.activitiesButton = (Button) this.findViewById(R.id.btnActivities);
        this.accountButton = (Button) this.findViewById(R.id.btnAccount);
        this.resourcesButton = (Button) this.findViewById(R.id.btnResources);
        this.titleView = (TextView) this.findViewById(R.id.action_bar_title);
        this.presenter = new HomePresenterImpl(this);
    }

    /**
     * Each call sets the listeners again, replacing the earlier ones rather than adding to them.
     */
    private void bindListeners() {
        this.titleView.setText(this.getResources().getString(R.string.label_gb_mymerlin));

        // Starts disabled. The presenter enables it only after the stored account reports
        // medication as enabled, so taps before that, or when no account is found, do nothing.
        this.medicationFrame.setEnabled(false);
        this.medicationFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(v.getContext(), MedicationsActivity.class));
            }
        });

        this.activitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(v.getContext(), HistoryActivity.class));
            }
        });

        this.accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(v.getContext(), AccountActivity.class));
            }
        });

        resourcesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ResourcesActivity.class));
            }
        });
    }

    /**
     * Registered on the application context in onStart and unregistered in onStop. Any broadcast
     * for the card action switches to CardPagerFragment, still subject to the resumed check in
     * replaceFragment.
     */
    private final BroadcastReceiver messageCardReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            HomeActivity.this.showFragmentForState(HomeState.CARDS);
        }
    };

    public final void showFallbackFragment() {
        this.showFragmentForState(HomeState.FALLBACK);
    }

    /**
     * Reads the stored login token from the private "pref" file. It returns null in both branches,
     * so no fragment is supplied from here; the container is filled later by showFragmentForState.
     */
    @Override
    public final Fragment createFragment() {
        final SharedPreferences prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        final String token = prefs.getString("LoggedIn", null);

        if (token == null) {
            this.navigateToLogin();
        } else {
            this.initViews();
            this.bindListeners();
        }

        return null;
    }

    public final int getLayoutResId() {
        return R.layout.home;
    }

    public final int getContainerId() {
        return R.id.home_fragment_container;
    }

    public final void startSync() {
        this.presenter.sync(this);
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it. OK removes the preference flag that
     * the presenter's refresh checks. While the flag is true, every refresh shows this dialog;
     * once OK is tapped, the missing key reads as false and the dialog stops appearing.
     */
    public final void showMedManageDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Resources res = this.getApplicationContext().getResources();

        builder.setTitle(this.getString(R.string.label_gb_mymerlin))
                .setMessage(res.getString(R.string.msg_gb_med_manage_off))
                .setCancelable(false)
                .setIcon(R.drawable.ic_exclamation_red)
                .setPositiveButton(this.getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // clear the flag that asked for this dialog
                        final SharedPreferences prefs = HomeActivity.this.getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();

                        editor.remove("ShowMedManageDisableCard");
                        editor.apply();
                    }
                })
                .create()
                .show();
    }

    /**
     * Follows the same pattern as showMedManageDisabledDialog, with its own message and flag key.
     */
    public final void showReadingEnableDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Resources res = this.getApplicationContext().getResources();

        builder.setTitle(this.getString(R.string.label_gb_mymerlin))
                .setMessage(res.getString(R.string.msg_gb_send_reading_data_switch_on))
                .setCancelable(false)
                .setIcon(R.drawable.ic_exclamation_red)
                .setPositiveButton(this.getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // clear the flag that asked for this dialog
                        final SharedPreferences prefs = HomeActivity.this.getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();

                        editor.remove("ShowReadingManageEnableCard");
                        editor.apply();
                    }
                })
                .create()
                .show();
    }

    /**
     * Follows the same pattern again, clearing the reading-disable flag.
     */
    public final void showReadingDisableDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Resources res = this.getApplicationContext().getResources();

        builder.setTitle(this.getString(R.string.label_gb_mymerlin))
                .setMessage(res.getString(R.string.msg_gb_send_reading_data_switch))
                .setCancelable(false)
                .setIcon(R.drawable.ic_exclamation_red)
                .setPositiveButton(this.getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // clear the flag that asked for this dialog
                        final SharedPreferences prefs = HomeActivity.this.getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();

                        editor.remove("ShowReadingManageDisableCard");
                        editor.apply();
                    }
                })
                .create()
                .show();
    }


    //////////////////////////////////
    ////////////// Android Life-Cycle
    //////////////////////////////////

    @Override
    public void onResume(){
        super.onResume();
        onConnectivityChanged();
        CompatibilityManager.refresh();

        if (!this.equals(null)) {
            // Each resume rebuilds the presenter and calls refresh, which ends in a network sync
            // when an account is stored, so every resume with a stored account starts a sync.
            this.initViews();
            this.bindListeners();
            this.presenter.refresh(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        {
            // register for services to communicate
            final IntentFilter filter = new IntentFilter();

            filter.addAction("com.torrino.companion.modules.service.ACTION_SHOW_MESSAGE_CARD");

            // The application context holds this registration, so it must be balanced by the
            // unregister in onStop. Unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            this.getApplicationContext().registerReceiver(this.messageCardReceiver, filter);
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        {
            // unregister for services to communicate
            this.getApplicationContext().unregisterReceiver(this.messageCardReceiver);
        }

    }

    /**
     * Will be invoked when the EventBus is notified of new user profile information
     */
    @Subscribe
    public void onUserProfileEvent(LoginUpdatedEvent e) {
        // Runs the same rebind and refresh as onResume, so new profile data updates the medication
        // tile and starts a sync.
        if (!this.equals(null)) {
            this.initViews();
            this.bindListeners();
            this.presenter.refresh(this);
        }
    }


}
