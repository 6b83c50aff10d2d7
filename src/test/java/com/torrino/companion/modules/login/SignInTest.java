package com.torrino.companion.modules.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.api.KeyVault;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.welcome.MyMerlinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

/**
 * Sign in from the welcome screen, its checks and dialogs, log out and the connectivity notice,
 * against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = TestSupport.RecordedTaskStack.class)
public class SignInTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** The welcome screen's Sign in; the screen gets the GCM token and the tech-support number. */
    private LoginActivity openSignIn() {
        MyMerlinActivity welcome = Robolectric.setupActivity(MyMerlinActivity.class);
        welcome.findViewById(R.id.my_merlin_welcome_button_sign_in).performClick();
        Intent intent = TestSupport.startedActivities().get(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(TestSupport.await(() -> prefs.contains("REG_ID") && prefs.contains("TechSupport")));
        return login;
    }

    private static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_edit_text_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.login_edit_text_password)).setText(password);
        login.findViewById(R.id.login_button_sign_in).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean idle(LoginActivity login) {
        return login.findViewById(R.id.login_progress_bar_sign_in).getVisibility() == View.GONE;
    }

    @Test
    public void signInReachesHomeWithTheSessionStored() {
        LoginActivity login = openSignIn();
        submit(login, "patient@example.com", "Passw0rd1");
        assertTrue(TestSupport.await(login::isFinishing));

        assertEquals(HomeActivity.class.getName(), TestSupport.startedActivities().get(0).getComponent().getClassName());
        assertEquals("patient@example.com", prefs.getString("LoggedIn", null));
        assertEquals("patient@example.com", prefs.getString("Owner", null));
        assertEquals(1001L, LoginRepository.getInstance(context).getCurrentLogin().id);
        assertEquals(3001, prefs.getInt("PSI", 0));
        assertEquals(3, MessageRepository.getInstance(context).countByStatus("NEW"));
        assertTrue(TestSupport.await(() -> StandInServer.list("users").get(0).getAsJsonObject().has("device")));
        JsonObject device = StandInServer.list("users").get(0).getAsJsonObject().getAsJsonObject("device");
        assertEquals(prefs.getString("REG_ID", null), device.get("registrationCode").getAsString());
    }

    @Test
    public void eachWrongPasswordCountsOnce() {
        LoginActivity login = openSignIn();
        for (int i = 0; i < 3; i++) {
            submit(login, "patient@example.com", "wrong");
            assertTrue(TestSupport.await(() -> idle(login)));
        }
        submit(login, "patient@example.com", "Passw0rd1");
        assertTrue(TestSupport.await(login::isFinishing));
    }

    @Test
    public void emptyFieldsWrongPasswordAndAnotherOwnerAreRefused() {
        LoginActivity login = openSignIn();
        TextView banner = login.findViewById(R.id.login_invalid_email_notifier_message_section_text_view);
        EditText password = login.findViewById(R.id.login_edit_text_password);

        submit(login, "patient@example.com", "");
        assertEquals(login.getString(R.string.msg_gb_empty_login), banner.getText().toString());
        assertEquals(login.getString(R.string.msg_gb_empty_login), password.getError().toString());

        submit(login, "patient@example.com", "wrong");
        assertTrue(TestSupport.await(() -> idle(login)));
        assertEquals(login.getString(R.string.msg_gb_invalid_login), banner.getText().toString());

        prefs.edit().putString("Owner", "caregiver@example.com").remove("REG_ID").commit();
        submit(login, "patient@example.com", "Passw0rd1");
        assertEquals(login.getString(R.string.msg_gb_same_device_error), TestSupport.latestDialogMessage());
        assertEquals(login.getString(R.string.msg_gb_no_service), ShadowToast.getTextOfLatestToast());
        assertTrue(idle(login));
        assertNull(prefs.getString("LoggedIn", null));
    }

    @Test
    public void keepLoginAsksFirst() {
        LoginActivity login = openSignIn();
        Switch keepLogin = login.findViewById(R.id.login_keep_login_switch);

        keepLogin.setChecked(true);
        submit(login, "patient@example.com", "Passw0rd1");
        ShadowDialog.getLatestDialog().findViewById(R.id.keep_login_disclaimer_cancel_button).performClick();
        assertFalse(keepLogin.isChecked());
        assertTrue(idle(login));

        keepLogin.setChecked(true);
        submit(login, "patient@example.com", "Passw0rd1");
        ShadowDialog.getLatestDialog().findViewById(R.id.keep_login_disclaimer_accept_button).performClick();
        assertTrue(TestSupport.await(login::isFinishing));
        assertTrue(prefs.getBoolean("KeepLogin", false));
    }

    @Test
    public void resetPasswordLinkShowsTheTechSupportNumber() {
        LoginActivity login = openSignIn();
        login.findViewById(R.id.login_text_reset_password).performClick();
        shadowOf(getMainLooper()).idle();

        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.password_reset_text);
        String number = StandInServer.state().getAsJsonObject("techSupport").get("phoneNumber").getAsString();
        assertEquals(String.format(login.getString(R.string.msg_gb_reset_password_body), number), text.getText().toString());
    }

    @Test
    public void aDisabledAppBlocksSignIn() throws Exception {
        Field disabled = Merlin.class.getDeclaredField("appDisabled");
        disabled.setAccessible(true);
        Merlin.disableApp();
        try {
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            assertEquals(login.getString(R.string.msg_gb_app_upgrade), TestSupport.latestDialogMessage());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            disabled.setBoolean(null, false);
        }
    }

    @Test
    public void aSessionTheServerRefusesLogsOut() throws InterruptedException {
        LoginActivity login = openSignIn();
        ((EditText) login.findViewById(R.id.login_edit_text_email_address)).setText("patient@example.com");
        ((EditText) login.findViewById(R.id.login_edit_text_password)).setText("Passw0rd1");
        login.findViewById(R.id.login_button_sign_in).performClick();
        // The token arrives; the server then forgets every session before the user is fetched.
        for (int i = 0; i < 500 && KeyVault.getInstance(context).loadSecret("access_token") == null; i++) {
            Thread.sleep(20);
        }
        StandInServer.reset();

        assertTrue(TestSupport.await(login::isFinishing));
        TestSupport.awaitTasks();
        assertNull(prefs.getString("LoggedIn", null));
        assertNull(KeyVault.getInstance(context).loadSecret("access_token"));
        List<Intent> started = TestSupport.startedActivities();
        assertEquals(2, started.size());
        assertEquals(MyMerlinActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started.get(1).getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkShowsTheSnackbar() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNull(login.findViewById(R.id.snackbar_text));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        TextView text = login.findViewById(R.id.snackbar_text);
        assertEquals(login.getString(R.string.label_gb_connectivity_lost), text.getText().toString());
        assertTrue(prefs.getLong("LastNetworkConnected", 0L) > 0L);
    }
}
