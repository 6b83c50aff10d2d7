/*
 * Robolectric registration tests against StandInServer. Unlike the other suites, they do not sign
 * in during setUp. The helpers chain together: openLookup waits until the welcome screen's sync
 * enables Register and stores REG_ID, builds RegistrationActivity from the Intent that click
 * started, and accepts the terms. lookUp then enters a birth date and serial, openForm waits for
 * the form to appear, and submit fills the form and presses Next. Outcomes are read from several
 * places: field errors, toasts, TestSupport.latestDialogMessage, the "pref" preferences (LoggedIn,
 * Owner) and the intents collected by TestSupport.startedActivities.
 */
package com.torrino.companion.modules.registration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.account.AccountActivity;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.resources.ResourcesActivity;
import com.torrino.companion.modules.video.VideoActivity;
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

import java.util.List;

import standin.StandInServer;

/**
 * Registration from the welcome screen, its lookup and form checks and the server's refusals,
 * against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = TestSupport.RecordedTaskStack.class)
public class RegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The "pref" file is the one the app writes REG_ID, LoggedIn and Owner into. Reading it shows
     * sync and sign-in results without opening any screen.
     */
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

    /** Register on the welcome screen once its sync cached the terms; the terms, loaded and accepted. */
    private RegistrationActivity openLookup() {
        MyMerlinActivity welcome = Robolectric.setupActivity(MyMerlinActivity.class);
        Button register = welcome.findViewById(R.id.my_merlin_welcome_button_register);
        // await polls both conditions until they hold and reports whether they did. The assertion
        // fails if Register never becomes enabled or REG_ID is never stored.
        assertTrue(TestSupport.await(() -> register.isEnabled() && prefs.contains("REG_ID")));
        register.performClick();
        // Robolectric records the started Intent but does not start the activity. The first
        // recorded Intent is therefore built into the activity by hand.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, TestSupport.startedActivities().get(0)).setup().get();

        WebView terms = activity.findViewById(R.id.register_tc_fragment_container);
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand
        // with the last loaded URL. Until then Accept stays disabled, as the decline test shows.
        shadowOf(terms).getWebViewClient().onPageFinished(terms, shadowOf(terms).getLastLoadedUrl());
        activity.findViewById(R.id.register_tc_button_accept).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Picks the birth date, types the serial and presses Next. */
    private static void lookUp(RegistrationActivity activity, int year, int month, int day, String serial) {
        activity.findViewById(R.id.register_welcome_fragment_dob_text_view).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass months as 1 to 12, while DatePickerDialog counts months from 0. For
        // example, 11 becomes 10, which is November.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.register_welcome_fragment_edit_text_patient_device)).setText(serial);
        activity.findViewById(R.id.register_welcome_fragment_button_next).performClick();
    }

    private RegistrationActivity openForm(int year, int month, int day, String serial) {
        RegistrationActivity activity = openLookup();
        lookUp(activity, year, month, day, serial);
        // The form's Next button exists only after a successful lookup, so waiting for it is how
        // the lookup is known to have matched.
        assertTrue(TestSupport.await(() -> activity.findViewById(R.id.register_form_fragment_button_next) != null));
        return activity;
    }

    /** Fills the form (role: a radio button id, or 0 for none) and presses Next. */
    private static void submit(RegistrationActivity activity, String name, String email, String phone, int role, String password) {
        ((EditText) activity.findViewById(R.id.register_form_fragment_edit_text_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_form_fragment_edit_text_user_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_form_fragment_edit_text_user_phone)).setText(phone);
        // A role of 0 skips the click, leaving no radio button checked.
        if (role != 0) {
            activity.findViewById(role).performClick();
        }
        ((EditText) activity.findViewById(R.id.register_form_fragment_edit_text_user_password)).setText(password);
        activity.findViewById(R.id.register_form_fragment_button_next).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String error(RegistrationActivity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Returns null when the field has no error, so tests can tell "no error" from an empty
        // message.
        return error == null ? null : error.toString();
    }

    private static String started(List<Intent> intents, int i) {
        return intents.get(i).getComponent().getClassName();
    }

    @Test
    public void aNewPatientRegistersAndLandsSignedInOnTheCompletionScreen() {
        // This birth date and serial identify a patient who can still take the patient role. The
        // pair used by the other tests is refused that role.
        RegistrationActivity activity = openForm(1949, 11, 30, "SN5930274");
        submit(activity, "Lee Park", "lee@example.com", "5551230003", R.id.register_form_fragment_radio_button_patient_or_primary, "Str0ngPass");
        assertTrue(TestSupport.await(() -> {
            View preferences = activity.findViewById(R.id.register_complete_fragment_button_setup_preferences);
            return preferences != null && preferences.getVisibility() == View.VISIBLE;
        }));

        TextView message = activity.findViewById(R.id.register_complete_fragment_text_view_message);
        assertEquals(activity.getString(R.string.msg_gb_registration_complete, "lee@example.com"), message.getText().toString());
        // LoggedIn and Owner both hold the new account's email, which shows registration also
        // signed the user in.
        assertEquals("lee@example.com", prefs.getString("LoggedIn", null));
        assertEquals("lee@example.com", prefs.getString("Owner", null));

        // The result is dropped here so that each read after a click covers the intents that click
        // started.
        TestSupport.startedActivities();
        activity.findViewById(R.id.register_complete_fragment_button_setup_preferences).performClick();
        List<Intent> preferences = TestSupport.startedActivities();
        assertEquals(AccountActivity.class.getName(), started(preferences, preferences.size() - 1));
        // The extra opens AccountActivity on its PreferenceFragment.
        assertEquals("PreferenceFragment", preferences.get(preferences.size() - 1).getStringExtra("arg_account_fragment"));
        activity.findViewById(R.id.register_complete_fragment_continue_button).performClick();
        assertEquals(HomeActivity.class.getName(), started(TestSupport.startedActivities(), 0));
        activity.findViewById(R.id.register_complete_fragment_tutorial_button).performClick();
        List<Intent> tutorial = TestSupport.startedActivities();
        assertEquals(ResourcesActivity.class.getName(), started(tutorial, tutorial.size() - 1));
    }

    @Test
    public void declineEndsRegistrationEvenWithoutACachedDocument() {
        // Started directly, without the welcome sync, so no terms document is cached. Accept is
        // disabled, yet Decline still finishes the activity.
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        assertFalse(activity.findViewById(R.id.register_tc_button_accept).isEnabled());
        activity.findViewById(R.id.register_tc_button_decline).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lookupNeedsBothFieldsAndAKnownPatient() {
        RegistrationActivity activity = openLookup();
        // Pressing Next with both fields empty shows the empty-field toast and also sets the same
        // text as an error on the birth date field.
        activity.findViewById(R.id.register_welcome_fragment_button_next).performClick();
        assertEquals(activity.getString(R.string.msg_gb_empty_field), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.msg_gb_empty_field), error(activity, R.id.register_welcome_fragment_dob_text_view));

        // The birth date is valid but the serial is unknown. The no-match dialog appears and the
        // form is never shown.
        lookUp(activity, 1956, 4, 12, "SN0000000");
        String noMatch = activity.getString(R.string.msg_gb_no_patient_match);
        assertTrue(TestSupport.await(() -> noMatch.equals(TestSupport.latestDialogMessage())));
        assertNull(activity.findViewById(R.id.register_form_fragment_button_next));
    }

    @Test
    public void formChecksRoleEmailAndPhoneAndOpensTheVideo() {
        RegistrationActivity activity = openForm(1956, 4, 12, "SN4820193");
        // A fully empty submission with no role gives the role toast and marks the empty name
        // field.
        submit(activity, "", "", "", 0, "");
        assertEquals(activity.getString(R.string.msg_gb_correct_role), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.msg_gb_correct_fields), error(activity, R.id.register_form_fragment_edit_text_user_name));

        // "kim@example" is rejected as an email and "555-1234" as a phone number. The refusal
        // tests below submit "5551234" and so get past the phone check.
        submit(activity, "Kim Lee", "kim@example", "555-1234", R.id.register_form_fragment_radio_button_other, "Str0ngPass");
        assertEquals(activity.getString(R.string.msg_gb_invalid_email), error(activity, R.id.register_form_fragment_edit_text_user_email));
        assertEquals(activity.getString(R.string.msg_gb_invalid_phone), error(activity, R.id.register_form_fragment_edit_text_user_phone));

        TestSupport.startedActivities();
        activity.findViewById(R.id.register_form_fragment_video_link_text_view).performClick();
        Intent video = TestSupport.startedActivities().get(0);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video link starts VideoActivity with video id 2. The -1 default would show up if the
        // extra were missing.
        assertEquals(2L, video.getLongExtra("video_id", -1));
    }

    @Test
    public void serverRefusalsShowTheirMessages() {
        RegistrationActivity activity = openForm(1956, 4, 12, "SN4820193");
        int other = R.id.register_form_fragment_radio_button_other;

        // Each submission passes the form's own checks and is refused by the server. That
        // refusal's message appears in a dialog, first for the weak password.
        submit(activity, "Kim Lee", "kim@example.com", "5551234", other, "weak");
        String weak = activity.getString(R.string.msg_gb_invalid_password);
        assertTrue(TestSupport.await(() -> weak.equals(TestSupport.latestDialogMessage())));

        // The second address is refused because it is already registered.
        submit(activity, "Kim Lee", "caregiver@example.com", "5551234", other, "Str0ngPass");
        String inUse = activity.getString(R.string.msg_gb_email_already_in_use);
        assertTrue(TestSupport.await(() -> inUse.equals(TestSupport.latestDialogMessage())));

        // The patient role is refused for this patient because it is already taken.
        submit(activity, "Kim Lee", "kim@example.com", "5551234", R.id.register_form_fragment_radio_button_patient_or_primary, "Str0ngPass");
        String roleTaken = activity.getString(R.string.msg_gb_patient_role_exists);
        assertTrue(TestSupport.await(() -> roleTaken.equals(TestSupport.latestDialogMessage())));
        // No refused submission leaves a signed-in user in the preferences.
        assertNull(prefs.getString("LoggedIn", null));
    }
}
