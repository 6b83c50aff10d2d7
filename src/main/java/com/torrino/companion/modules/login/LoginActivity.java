/*
 * Sign-in screen that collects an email and password and hands them, with the keep-login choice,
 * to LoginPresenterImpl, which answers through the LoginView methods below. createFragment finds
 * and wires the views, asks GcmRegistrar to ensure registration, fetches the tech-support number
 * while none is stored, and shows an uncancelable notice when Merlin reports the app disabled.
 * onRetry and onDismiss swap the spinner and its spacer around each request. On success the typed
 * email is saved to the "pref" preferences and Home is started, and a saved name sends later
 * attempts straight to Home.
 */
package com.torrino.companion.modules.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.fragment.KeepLoginDialog;
import com.torrino.companion.fragment.PasswordResetDialog;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.service.GcmRegistrar;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Vector;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    /**
     * Built in createFragment, so it is null until that has run.
     */
    private LoginPresenter presenter;
    private final String className = getClass().getSimpleName();

    /**
     * Every disabled-app notice created by this instance; entries are only added, never removed.
     */
    private final Vector<AlertDialog> appDisabledDialogs = new Vector<>();
    private TextView actionBarTitle;
    private LinearLayout invalidEmailSection;
    private TextView invalidEmailText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView resetPasswordText;
    private Switch keepLoginSwitch;
    private Space progressSpace;
    private ProgressBar progressBar;
    private Button signInButton;
    private LinearLayout loginLayout;

    private void attemptLogin() {
        String logonName = getSharedPreferences("pref", MODE_PRIVATE).getString("LoggedIn", null);
        // LoggedIn is written by onLoginSuccess. When this isNotBlank test passes, the credentials are
        // not sent and the user goes straight to Home.
        if (StringUtils.isNotBlank(logonName)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        // The switch state goes along as keepLogin; performLogin stores it as KeepLogin only after
        // the server returns a token.
        presenter.login(this, emailEditText.getText().toString(), passwordEditText.getText().toString(), keepLoginSwitch.isChecked());
    }

    @Override
    public final void onRetry() {
        // Runs before each request: clears any earlier error banner and puts the spinner where the
        // spacer was. INVISIBLE keeps the banner's space, so the form does not shift.
        invalidEmailSection.setVisibility(View.INVISIBLE);
        progressSpace.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDismiss() {
        // Called on each failure report except onCancelled; success skips it because the screen
        // finishes.
        progressSpace.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final Fragment createFragment() {
        // The view lookups come first, because the listeners, presenter calls and dialog below use
        // these fields.
        loginLayout = (LinearLayout) findViewById(R.id.login_linear_layout);

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        invalidEmailSection = (LinearLayout) findViewById(R.id.login_invalid_email_notifier_message_section_linear_layout);
        invalidEmailText = (TextView) findViewById(R.id.login_invalid_email_notifier_message_section_text_view);
        emailEditText = (EditText) findViewById(R.id.login_edit_text_email_address);
        passwordEditText = (EditText) findViewById(R.id.login_edit_text_password);
        resetPasswordText = (TextView) findViewById(R.id.login_text_reset_password);
        keepLoginSwitch = (Switch) findViewById(R.id.login_keep_login_switch);
        progressSpace = (Space) findViewById(R.id.login_progress_bar_space);
        progressBar = (ProgressBar) findViewById(R.id.login_progress_bar_sign_in);
        signInButton = (Button) findViewById(R.id.login_button_sign_in);
        (findViewById(R.id.login_button_sign_in)).setOnClickListener(this);

        // Passing this gives the presenter the screen as its LoginView.
        presenter = new LoginPresenterImpl(this);
        GcmRegistrar.ensureRegistered(this);

        actionBarTitle.setText(getResources().getString(R.string.label_gb_sign_in));
        signInButton.setOnClickListener(this);

        resetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordResetDialog passwordResetDialog = new PasswordResetDialog();
                passwordResetDialog.listener = new PasswordResetDialog.PasswordResetListener() {
                };
                passwordResetDialog.show(getSupportFragmentManager(), "");
            }
        });
        setupTouchListener(loginLayout);

        // Load tech support contact number if not available in shared pref
        if (StringUtils.isEmpty(getSharedPreferences("pref", MODE_PRIVATE).getString("TechSupport", null))) {
            // LoginServiceImpl saves the number under TechSupport when it arrives, so the fetch
            // repeats on later openings only until one succeeds.
            presenter.loadTechSupport(getApplicationContext());
        }

        // Check whether a tracked dialog is already showing
        Boolean disabledApp = false;
        for (AlertDialog dialog : appDisabledDialogs) {
            if (dialog.isShowing()) {
                disabledApp = true;
            }
        }

        if (!disabledApp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (Merlin.isAppDisabled()) {
                // With setCancelable(false) and no buttons, back presses and outside taps do not
                // dismiss this notice.
                AlertDialog dialog = builder.setTitle(getString(R.string.label_gb_mymerlin))
                        .setMessage(getString(R.string.msg_gb_app_upgrade))
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_exclamation_red).create();

                appDisabledDialogs.add(dialog); // Track this dialog, so it is not shown twice
                dialog.show();
            }
        }
        // No fragment is made for this screen.
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.login;
    }

    @Override
    public final int getContainerId() {
        return 0;
    }

    /**
     * Sets both fields' errors under the isBlank test on their text. The banner is shown in every
     * case.
     */
    @Override
    public final void showValidationErrors() {
        invalidEmailSection.setVisibility(View.VISIBLE);
        invalidEmailText.setText(getString(R.string.msg_gb_empty_login));
        if (StringUtils.isBlank(emailEditText.getText().toString())) {
            emailEditText.setError(getString(R.string.msg_gb_empty_login));
        }

        if (StringUtils.isBlank(passwordEditText.getText().toString())) {
            passwordEditText.setError(getString(R.string.msg_gb_empty_login));
        }
    }

    @Override
    public final void showInvalidLogin() {
        // Unlike showValidationErrors, no field error is set; the banner text alone tells the
        // user.
        invalidEmailSection.setVisibility(View.VISIBLE);
        invalidEmailText.setText(getString(R.string.msg_gb_invalid_login));
    }

    @Override
    public final void showServiceError() {
        showToast(getString(R.string.msg_gb_no_service));
    }

    @Override
    public final void onLoginSuccess() {
        // The value stored is the text typed into the email field, not the logonName the server
        // returns.
        String logonName = emailEditText.getText().toString();
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString("LoggedIn", logonName);
        // Owner is written only under the isEmpty test. performLogin compares later logon names to
        // Owner ignoring case and rejects a mismatch.
        if (StringUtils.isEmpty(getSharedPreferences("pref", MODE_PRIVATE).getString("Owner", null))) {
            editor.putString("Owner", logonName);
        }
        // One apply writes LoggedIn and Owner together, asynchronously.
        editor.apply();

        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the login screen from the back stack, so back from Home does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        // With keep-login on, signing in waits for the user's answer in the dialog; the return
        // keeps the direct attempt below from running too.
        if (keepLoginSwitch.isChecked()) {
            KeepLoginDialog keepLoginDialog = new KeepLoginDialog();
            keepLoginDialog.listener = new KeepLoginDialog.KeepLoginListener() {
                @Override
                public final void onDeclined() {
                    // Declining turns the switch off without signing in, so the user must tap sign
                    // in again.
                    keepLoginSwitch.setChecked(false);
                }

                @Override
                public final void onAccepted() {
                    // Accepting signs in with the switch still on, so keepLogin is true.
                    attemptLogin();
                }
            };
            keepLoginDialog.show(getSupportFragmentManager(), "");
            return;
        }
        attemptLogin();
    }
}
