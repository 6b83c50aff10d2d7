/*
 * Runs the screen shown after registration: on creation it starts a sync of the user's data
 * through a RegistrationPresenterImpl and keeps the spinner visible until the presenter reports
 * back. After a successful sync the presenter loads the stored account and calls showMessage and
 * setButtonsVisible to fill in the screen. Each of the three buttons first checks the "LoggedIn"
 * preference. It then opens the preference section of the account screen, the home screen or the
 * resources screen, or it falls back to login. Every navigation path finishes the hosting
 * activity.
 */
package com.torrino.companion.modules.registration;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.account.AccountActivity;
import com.torrino.companion.modules.account.model.AccountSection;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.login.LoginActivity;
import com.torrino.companion.modules.resources.ResourcesActivity;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen shown once the registration is complete. It lets the user continue to
 * the home screen, the preference setup or the tutorial.
 */
public final class RegisterCompleteFragment extends BaseFragment implements View.OnClickListener, RegisterCompleteView {

    private final String TAG = getClass().getSimpleName();

    /**
     * Taken from the view in onViewCreated and passed to every presenter call, so it is null
     * before the view exists.
     */
    private Context context;
    private TextView message = null;
    private TextView actionBarTitle;

    /**
     * A clickable container whose visibility the presenter sets; its own id is the one handled by
     * the preference case in onClick.
     */
    private FrameLayout buttons = null;
    private Button continueBtn = null;
    private Button tutorialBtn = null;
    private ProgressBar spinner = null;

    private RegistrationPresenter presenter;
    private String registeredEmail;

    /**
     * GONE takes the container out of the layout entirely, so the space it used is freed, unlike
     * INVISIBLE.
     */
    @Override
    public void setButtonsVisible(boolean enable){
        if(enable){
            buttons.setVisibility(View.VISIBLE);
        } else {
            buttons.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter calls this at the start of syncData, so the spinner stays up for the whole
     * sync and account load.
     */
    @Override
    public void onRetry(){
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every sync outcome and after the account load, so the spinner is hidden whichever
     * way the flow ends.
     */
    @Override
    public void onDismiss(){
        spinner.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_complete_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();

        // The title view belongs to the hosting activity's layout, not this fragment's, so the
        // activity must contain it.
        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_complete));

        // The fragment must be created with an arguments bundle; a missing key yields null here,
        // and String.format later prints it as "null".
        registeredEmail = this.getArguments().getString("REGISTERED_USER_EMAIL");

        message = (TextView) view.findViewById(R.id.register_complete_fragment_text_view_message);
        buttons = (FrameLayout) view.findViewById(R.id.register_complete_fragment_button_setup_preferences);
        continueBtn = (Button) view.findViewById(R.id.register_complete_fragment_continue_button);
        tutorialBtn = (Button) view.findViewById(R.id.register_complete_fragment_tutorial_button);
        spinner = (ProgressBar) view.findViewById(R.id.register_complete_progress_bar);

        // Every view field above must be bound before syncData runs at the end of this method,
        // because the sync callbacks touch the spinner, message and buttons.
        presenter = new RegistrationPresenterImpl(this);

        buttons.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        tutorialBtn.setOnClickListener(this);

        // On touch anywhere in the screen, the app hides the keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // block any other touch handling.
                return false;
            }
        });

        presenter.syncData(context);
    }

    @Override
    public void showMessage(String data){
        // The message string acts as a format pattern: a "%s" in it is replaced by the registered
        // email, and a string without specifiers comes back unchanged because Formatter ignores
        // extra arguments.
        data = String.format(data, registeredEmail);
        message.setText(data);
    }

    /**
     * Implement the desired behaviour after successful sync
     */
    @Override
    public void onSyncSuccess() {
        // Reached through the presenter's showEmpty callback, so the account is loaded only after
        // the home data has been stored.
        presenter.completeRegistration(context);
    }

    @Override
    public void onClick(View view) {
        // Every branch checks the login preference first, so a user who is not logged in always
        // ends up on the login screen.
        switch (view.getId()) {
            case R.id.register_complete_fragment_button_setup_preferences:
                // move on to Preference setup
                if(isLoggedIn()) {
                    Intent preferenceActivity = new Intent(getActivity(), AccountActivity.class);

                    // and passing data into it
                    Bundle extras = new Bundle();
                    // Tells the account screen which section to open; the value is the enum
                    // constant's toString.
                    extras.putString("arg_account_fragment", AccountSection.PreferenceFragment.toString());
                    preferenceActivity.putExtras(extras);

                    // addParentStack puts the manifest-declared parents of the account screen
                    // beneath it, so Back leads to them rather than to this finished activity.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity().getApplicationContext());
                    stackBuilder.addParentStack(AccountActivity.class);
                    stackBuilder.addNextIntent(preferenceActivity);
                    stackBuilder.startActivities();
                    getActivity().finish();
                } else {
                    goToLogin();
                }
                break;
            case R.id.register_complete_fragment_continue_button:
                if(isLoggedIn()){
                    // Unlike the other two branches, no parent stack is built here; the home
                    // screen simply replaces this activity.
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    getActivity().finish();
                } else {
                    goToLogin();
                }
                break;
            case R.id.register_complete_fragment_tutorial_button:
                if(isLoggedIn()){
                    Intent resourcesActivity = new Intent(getActivity(), ResourcesActivity.class);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity().getApplicationContext());
                    stackBuilder.addParentStack(ResourcesActivity.class);
                    stackBuilder.addNextIntent(resourcesActivity);
                    stackBuilder.startActivities();
                    getActivity().finish();
                } else {
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }
    /**
     * The "LoggedIn" key in the "pref" file is written by RegistrationApiImpl.performLogin after a
     * token is received; a null, empty or whitespace-only value counts as logged out.
     */
    private boolean isLoggedIn(){
        String email = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("LoggedIn", null);
        return StringUtils.isNotBlank(email);
    }

    /**
     * Finishing here keeps the registration screen off the back stack once login is shown.
     */
    private void goToLogin(){
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
