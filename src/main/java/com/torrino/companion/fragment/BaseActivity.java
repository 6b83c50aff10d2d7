/*
 * Hosts one fragment in a container, puts a custom title in the action bar, and keeps a top-pinned
 * snackbar in step with network state. While the activity is between onStart and onStop,
 * connectivity broadcasts and EventBus compatibility events reach it. The time the network was
 * first lost is kept under "LastNetworkConnected" in the "pref" preferences, so a long outage can
 * be reported on the EventBus as a BooleanHolder(false). notifyActivity logs out and, whatever the
 * server answers, drops "LoggedIn" and opens the login screen.
 */
package com.torrino.companion.fragment;

import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.holder.BooleanHolder;
import com.torrino.companion.holder.ModuleHolder;
import com.torrino.companion.modules.compatibility.CompatibilityRecord;
import com.torrino.companion.modules.login.LoginActivity;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.util.KeyboardUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set true in onCreate and onResumeFragments, and false once onSaveInstanceState runs, so
     * subclasses can read whether state has been saved.
     */
    protected boolean resumed;
    private final String tag = this.getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    /**
     * Holds the blocking "0x01" compatibility dialogs, so that a later compatibility event can
     * dismiss them before it shows its own dialog.
     */
    private final Vector<AlertDialog> dialogs = new Vector();
    /**
     * Registered in onStart and unregistered in onStop, so connectivity changes while the activity
     * is stopped are not received.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BaseActivity.this.onConnectivityChanged();
        }
    };

    /**
     * The snackbar logic reads 1 and 2 as connected, and shows its snackbar only for 0.
     */
    private static int getNetworkState(Context context) {
        return (new DeviceHelper(context)).getNetworkType();
    }

    /**
     * Example: state 0 with no stored time stores the current millis and shows the "lost"
     * snackbar; a later 0 with a stored time asks DeviceHelper whether the outage is long; state 1
     * removes the stored time.
     */
    private void updateConnectivitySnackbar(int networkState) {
        String snackbarTxt;
        long lastNetworkConnected = this.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("LastNetworkConnected", 0L);
        SharedPreferences.Editor editor;
        if(networkState != 1 && networkState != 2) {
            snackbarTxt = this.getString(R.string.label_gb_connectivity_lost);
            // A stored time means this outage was already seen, so only repeat calls can report a
            // long disconnection.
            if(0L != lastNetworkConnected) {
                DeviceHelper deviceHelper = new DeviceHelper(this.getApplicationContext());
                if(deviceHelper.isLongDisconnected()) {
                    EventBus.getDefault().post(new BooleanHolder(false));
                }
            } else {
                // Remember when the connection was first lost
                editor = this.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putLong("LastNetworkConnected", Calendar.getInstance().getTime().getTime());
                editor.apply();
            }
        } else {
            snackbarTxt = "Internet Connected";
            // Clearing the time lets the next outage start its own timer.
            if(0L != lastNetworkConnected) {
                editor = this.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.remove("LastNetworkConnected");
                editor.apply();
            }
        }

        // Whatever layout getLayoutResId returns must contain a view with this id, because
        // Snackbar.make needs a parent view to attach to.
        this.coordinatorLayout = (CoordinatorLayout)this.findViewById(R.id.coordinatorLayout);
        // Dismissing the old snackbar keeps at most one connectivity snackbar on screen.
        if(this.snackbar != null) {
            this.snackbar.dismiss();
        }

        this.snackbar = Snackbar.make(this.coordinatorLayout, snackbarTxt, Snackbar.LENGTH_INDEFINITE);
        this.snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = this.snackbar.getView();
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_exclamation_white, 0, 0, 0);
        textView.setCompoundDrawablePadding((int)this.getResources().getDimension(R.dimen.spacing_small));
        textView.setMaxLines(3);
        // The cast works because the snackbar sits inside the coordinator; Gravity.TOP moves it
        // from the bottom edge to the top.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setBackground(ContextCompat.getDrawable(this.getApplicationContext(), R.color.app_pink));
        snackbarView.setLayoutParams(params);
        // Only state 0 shows the snackbar. For any other state the new snackbar is built but never
        // shown, so the visible effect is that the old one is dismissed.
        if(networkState == 0) {
            this.snackbar.show();
        }

        // Drop the layout behavior once drawn so the snackbar cannot be swiped away
        this.snackbar.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // The listener removes itself, so it runs on the first draw only.
                BaseActivity.this.snackbar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams)BaseActivity.this.snackbar.getView().getLayoutParams()).setBehavior(null);
                return true;
            }
        });
    }

    /**
     * Called only from onCreate, when the container is empty; returning null adds no fragment.
     */
    protected abstract Fragment createFragment();

    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    protected int getContainerId() {
        return R.id.activity_fragment_frame_layout_container;
    }

    protected String getTitleText() {
        return this.getResources().getString(R.string.label_gb_mymerlin);
    }

    protected int getTitleTextColor() {
        return this.getResources().getColor(R.color.app_blue_dark);
    }

    /**
     * Runs from the broadcast receiver and from onResume, and reads the current state each time.
     */
    public final void onConnectivityChanged() {
        this.updateConnectivitySnackbar(getNetworkState(this.getApplicationContext()));
    }

    /**
     * Every outcome but onStart clears the local session, so the user ends up on the login screen
     * even when the server logout fails.
     */
    public final void notifyActivity() {
        new ServerRequests().logout(this, new ResultCallback<Object>() {
            private void clearSessionAndNavigate() {
                SharedPreferences.Editor loginPrefsEditor = BaseActivity.this.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                loginPrefsEditor.remove("LoggedIn");
                loginPrefsEditor.apply();
                BaseActivity.this.navigateToLogin();
            }

            @Override
            public final void onStart() {
            }

            @Override
            public final void onError(String entry) {
                clearSessionAndNavigate();
            }

            @Override
            public final void onResult(Object entry) {
                // A Notice result reports a failed logout; the session is still cleared.
                clearSessionAndNavigate();
            }

            @Override
            public final void onFailure() {
                clearSessionAndNavigate();
            }
        });
    }

    /**
     * Builds LoginActivity's parent stack in a new task and finishes this activity, so back does
     * not return here.
     */
    protected final void navigateToLogin() {
        Intent nextActivity = new Intent(this.getApplicationContext(), LoginActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this.getApplicationContext());
        taskStackBuilder.addParentStack(LoginActivity.class);
        taskStackBuilder.addNextIntent(nextActivity);
        taskStackBuilder.startActivities();
        this.finish();
    }

    public final void showToast(String message) {
        // Shows a long toast when an application context is available.
        if(this.getApplicationContext() != null) {
            Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * This dialog is not added to dialogs, so compatibility events do not dismiss it.
     */
    public final void showErrorDialog(String message) {
        (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.label_gb_mymerlin)).setMessage(message).setCancelable(false).setIcon(R.drawable.ic_exclamation_red).setPositiveButton(this.getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * EventBus delivers this only while the activity is registered, between onStart and onStop.
     */
    @Subscribe
    public void onCompatibilityEvent(ModuleHolder module) {
        Iterator<AlertDialog> iterator = this.dialogs.iterator();

        // Dismisses the dialogs still on screen from earlier "0x01" events before the new one
        // appears.
        while(iterator.hasNext()) {
            AlertDialog d = iterator.next();
            if(d.isShowing()) {
                d.dismiss();
            }
        }

        CompatibilityRecord compatibilityRecord = module.module;
        // titleCode is looked up as a string resource name in the app package. getIdentifier
        // returns 0 for an unknown name, and then the app label is used instead.
        int id = Merlin.getAppContext().getResources().getIdentifier(compatibilityRecord.titleCode, "string", Merlin.getAppContext().getPackageName());
        String title;
        if(id == 0) {
            title = Merlin.getAppContext().getString(R.string.label_gb_mymerlin);
        } else {
            title = Merlin.getAppContext().getString(id);
        }

        id = Merlin.getAppContext().getResources().getIdentifier(compatibilityRecord.messageCode, "string", Merlin.getAppContext().getPackageName());
        String body;
        if(id == 0) {
            body = Merlin.getAppContext().getString(R.string.label_gb_mymerlin);
        } else {
            body = Merlin.getAppContext().getString(id);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The state match ignores case, so "0X01" behaves like "0x01". "0x02" gives a dialog that
        // an OK button closes, and any other state shows no dialog, although earlier dialogs were
        // still dismissed.
        if(compatibilityRecord.state.equalsIgnoreCase("0x01")) {
            // Blocking dialog without a button; kept so a later event can dismiss it
            AlertDialog dialog = dialogBuilder.setTitle(title).setMessage(body).setCancelable(false).setIcon(R.drawable.ic_exclamation_red).create();
            this.dialogs.add(dialog);
            dialog.show();
        } else if(compatibilityRecord.state.equalsIgnoreCase("0x02")) {
            dialogBuilder.setTitle(title).setMessage(body).setCancelable(false).setIcon(R.drawable.ic_exclamation_red).setPositiveButton(this.getString(R.string.label_gb_ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

    }

    /**
     * Instead of adapting in place, the activity restarts with its own intent; this applies only
     * to changes the activity declares it handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intent intent = this.getIntent();
        this.finish();
        this.startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resumed = true;

        this.setContentView(this.getLayoutResId());
        // The theme must provide an action bar, because getSupportActionBar is used without a null
        // check.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.action_bar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = (TextView)this.findViewById(R.id.action_bar_title);
        // Layouts without a title view skip the title setup.
        if(textView != null) {
            textView.setText(this.getTitleText());
            textView.setTextColor(this.getTitleTextColor());
        }

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(this.getContainerId());
        // After recreation the FragmentManager restores the earlier fragment, so a new one is
        // added only when the container is empty, which avoids duplicates.
        if(fragment == null) {
            fragment = this.createFragment();
            if(fragment != null) {
                fm.beginTransaction().add(this.getContainerId(), fragment).commit();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the snackbar on every resume, which covers changes missed while the receiver
        // was unregistered.
        this.onConnectivityChanged();
    }

    @Override
    public void onResumeFragments() {
        this.resumed = true;
        super.onResumeFragments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.resumed = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // Wi-Fi state changes and general connectivity changes both trigger onConnectivityChanged.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Undoes onStart's registrations, so events and broadcasts stop while the activity is
        // stopped.
        EventBus.getDefault().unregister(this);
        this.unregisterReceiver(this.connectivityReceiver);
        super.onStop();
    }

    /**
     * Walks the view tree recursively and gives every view except an EditText a listener that
     * hides the keyboard on touch. The listener replaces any touch listener the view already had,
     * and it returns false so that the view still handles the touch.
     */
    public void setupTouchListener(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideKeyboard(BaseActivity.this);
                    return false;
                }
            });
        }

        if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); ++i) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                this.setupTouchListener(innerView);
            }
        }

    }
}
