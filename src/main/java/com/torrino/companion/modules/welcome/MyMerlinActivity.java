/*
 * Welcome screen that either sends a signed-in user straight to the home screen or offers
 * register, demo and sign-in buttons. createFragment sets up a full-screen translucent window,
 * calls GcmRegistrar.ensureRegistered, checks the stored login state, wires the buttons and starts
 * a content sync through WelcomePresenterImpl. The presenter reports back through enableButtons,
 * showToast and openVideo. The demo button asks it for the welcome video, whose id opens
 * VideoActivity.
 */
package com.torrino.companion.modules.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.login.LoginActivity;
import com.torrino.companion.modules.registration.RegistrationActivity;
import com.torrino.companion.modules.video.VideoActivity;
import com.torrino.companion.service.GcmRegistrar;

import org.apache.commons.lang3.StringUtils;

public class MyMerlinActivity extends BaseActivity implements View.OnClickListener, WelcomeView {

    private final String tag = getClass().getSimpleName();

    private TextView titleView;
    private Button registerButton;
    private Button demoButton;
    private Button signInButton;

    private WelcomePresenter presenter;

    // taps on the app icon; the sender id is shown after more than five
    int clickCount = 0;

    /**
     * The id travels as the video_id extra, which VideoActivity reads with a default of -1.
     */
    @Override
    public final void openVideo(long videoId) {

        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("video_id", videoId);
        startActivity(intent);
    }

    /**
     * The presenter calls this before a sync starts, and calls onDismiss when the sync ends. Both
     * do nothing on this screen.
     */
    @Override
    public final void onRetry() {

    }

    @Override
    public final void onDismiss() {

    }

    @Override
    public final Fragment createFragment() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View decorView = getWindow().getDecorView();

        // The layout-stable and layout-fullscreen flags let the content draw behind the
        // translucent status bar.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        // if not on PROD
        if (StringUtils.isNotBlank("PROD") && !"PROD".equalsIgnoreCase("PROD")) {
            // display environment
            TextView textView = (TextView) findViewById(R.id.my_merlin_welcome_app_env_text_view);
            textView.setVisibility(View.VISIBLE);
            textView.setText("PROD");
        }

        // clickCount rises by one per tap. Taps one to six take it from 0 to 6; the seventh tap
        // sees 6 > 5, shows the sender id string and resets the count to 0. So every seventh tap
        // shows it.
        final Button appIcon = (Button) findViewById(R.id.my_merlin_welcome_app_in_button);
        appIcon.setBackgroundColor(Color.TRANSPARENT);
        appIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickCount > 5) {
                    Toast.makeText(getApplicationContext(), Merlin.getAppContext().getString(R.string.gcm_defaultSenderId),
                            Toast.LENGTH_LONG).show();
                    clickCount = 0;
                    return;
                }
                clickCount++;
            }
        });
        GcmRegistrar.ensureRegistered(this);

        // check if user is already authenticated
        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The null default means a missing LoggedIn entry, like a blank one, keeps the user on
        // this screen.
        String userLogin = prefs.getString("LoggedIn", null);

        if (StringUtils.isNotBlank(userLogin)) {

            // navigate to the home page
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
            // finish() does not end this method. The views below are still looked up and the sync
            // still starts, even for a signed-in user.
            finish();
        }

        titleView = (TextView) findViewById(R.id.action_bar_title);
        registerButton = (Button) findViewById(R.id.my_merlin_welcome_button_register);
        demoButton = (Button) findViewById(R.id.my_merlin_welcome_button_view_demo);
        signInButton = (Button) findViewById(R.id.my_merlin_welcome_button_sign_in);

        presenter = new WelcomePresenterImpl(this);

        titleView.setText(getResources().getString(R.string.label_gb_mymerlin));
        registerButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);

        // enableButtons, which the sync result calls, uses the button fields, so they must be
        // assigned before this call.
        presenter.sync(this);

        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.my_merlin_welcome;
    }

    @Override
    public final int getContainerId() {
        return 0;
    }

    @Override
    public final void enableButtons() {
        // Only register and demo are enabled here; sign-in keeps whatever state the layout gives
        // it.
        registerButton.setEnabled(true);
        demoButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.my_merlin_welcome_button_register:

                SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
                String owner = prefs.getString("Owner", null);

                // A stored Owner value that passes isNotEmpty blocks a second registration with the
                // same-device error.
                if (StringUtils.isNotEmpty(owner)) {
                    showErrorDialog(getString(R.string.msg_gb_same_device_error));
                    return;
                }

                Intent registration = new Intent(this, RegistrationActivity.class);
                startActivity(registration);
                break;

            case R.id.my_merlin_welcome_button_view_demo:
                // Opens the first cached welcome video for the device language, or shows a
                // ResponseFailure toast when there is none.
                presenter.loadWelcome(this);
                break;

            case R.id.my_merlin_welcome_button_sign_in:

                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                break;

            default:
                break;
        }
    }
}
