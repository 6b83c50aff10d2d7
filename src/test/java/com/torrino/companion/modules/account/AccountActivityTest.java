/*
 * Drives the account screen end to end under Robolectric. Each test resets StandInServer, runs the
 * welcome screen once so content is synced, signs a seeded user in and builds AccountActivity. The
 * helpers find views, click them and then wait for background work with TestSupport.awaitTasks, so
 * every assertion sees the finished result. Checks read the screen's views, the topmost dialog, or
 * the records StandInServer now holds, so a save is proven on both sides. Failing inputs are tried
 * in an order where each step changes only the fields that should trip the next check.
 */
package com.torrino.companion.modules.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.welcome.MyMerlinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen's jobs, opened as Home's account button opens it, for a seeded user signed
 * in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Built fresh by open in each test. Every view helper reads from it, so open must run before
     * any of them.
     */
    private AccountActivity activity;

    @Before
    public void setUp() {
        // TestSupport.setUp comes first. The server is then started and its data reset, so each
        // test starts from the same seeded records whatever earlier tests changed.
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        // The app's start: the welcome screen syncs the content.
        Robolectric.buildActivity(MyMerlinActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Signs the user in, then opens the account screen as Home's account button does. */
    private void open(String email) {
        // The seeded accounts share this password, and the password tests treat it as the current
        // one.
        TestSupport.signIn(email, "Passw0rd1");
        // setup() takes the activity through create, start and resume, so its loads begin here.
        // awaitTasks then lets them finish before the test reads any view.
        activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestSupport.awaitTasks();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Unlike click, this does not wait for tasks. The value is only read when a later click
     * submits the form.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        // performClick runs the listener at once. awaitTasks then lets any request it started
        // reach StandInServer and return.
        view(id).performClick();
        TestSupport.awaitTasks();
    }

    /** The message of the error dialog on top, which is then closed. */
    private static String dialogMessage() {
        // Only the most recent dialog is read, so this must be called right after the action that
        // shows the error, before another dialog opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog is dismissed so the screen is back on its form for the next step of the same
        // test.
        dialog.dismiss();
        return message;
    }

    private Dialog picker(String tag) {
        // The pickers are DialogFragments looked up by the tag the activity shows them under. If
        // no fragment has that tag yet, the cast fails on null, so the picker must already be
        // open.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks the date in the date picker opened by the view id; days are counted from today. */
    private void pickDate(int id, int days) {
        click(id);
        // For example, days of -10 moves the calendar ten days back from now; Calendar carries the
        // change across month and year ends.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog dialog = (DatePickerDialog) picker("datepicker");
        // Calendar.MONTH is zero-based, as is the month argument of DatePickerDialog.updateDate,
        // so it passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button is what delivers the date to the activity's listener. updateDate
        // alone only moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.awaitTasks();
    }

    private static String date(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // This is the same yyyy-MM-dd form the server records hold, and Locale.US keeps the digits
        // fixed whatever the device locale. For example, date(-10) matches what pickDate(..., -10)
        // stores on the same day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static JsonObject patient() {
        // The first patient record is read from StandInServer afresh on each call, so it reflects
        // the latest save.
        return StandInServer.list("patients").get(0).getAsJsonObject();
    }

    /** The medication time rows of the preferences, in the order of the day. */
    private LinearLayout medTimes() {
        return (LinearLayout) view(R.id.account_preference_medication_times_linear_layout);
    }

    /** Opens the morning time from the preferences and sets it to hour:minute in the picker. */
    private void editMorningTime(int hour, int minute) {
        // The patient account is used because the caregiver's preferences tab is hidden.
        open("patient@example.com");
        click(R.id.account_preference_radio_button);
        // Row 1 is the morning time. This performClick is not routed through click, so the wait
        // follows separately.
        medTimes().getChildAt(1).performClick();
        TestSupport.awaitTasks();
        click(R.id.account_pref_med_time_edit_schedule_text_view);
        TimePickerDialog dialog = (TimePickerDialog) picker("timepicker");
        // TimePickerDialog has no getter for its picker, so the platform's own view id is looked
        // up by name in the "android" package.
        TimePicker timePicker = dialog.findViewById(activity.getResources().getIdentifier("timePicker", "id", "android"));
        timePicker.setHour(hour);
        // The minute is passed as minute / 30, so 30 becomes 1 and 0 stays 0. The 10:30 test shows
        // that a value of 1 is saved as ":30".
        timePicker.setMinute(minute / 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving sends the new time. Whether it was accepted is left to the caller to check.
        click(R.id.account_pref_med_time_edit_save_button);
    }

    /**
     * The log out (BaseActivity.notifyActivity) clears the session and leaves for the sign-in
     * screen, which it starts as a task stack (not recorded by Robolectric).
     */
    private void assertSignedOut() {
        // Under "LoggedIn" in the "pref" file, a null value means no session is stored.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).getString("LoggedIn", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndTheTeamMembers() {
        // Values are compared with the seeded user's record. The phone shows as stored digits,
        // with no formatting.
        open("patient@example.com");
        assertEquals("Pat Morgan", text(R.id.account_profile_user_name_text_view));
        assertEquals("patient@example.com", text(R.id.account_profile_user_email_text_view));
        assertEquals("Role: Patient or Caregiver", text(R.id.account_profile_user_role_text_view));
        assertEquals("5551230001", text(R.id.account_profile_user_phone_text_view));
        LinearLayout team = (LinearLayout) view(R.id.account_profile_team_members_linear_layout);
        // Exactly one team member is seeded for the patient, so a second one would fail this
        // count.
        assertEquals(1, team.getChildCount());
        View member = team.getChildAt(0);
        assertEquals("Chris Morgan", ((TextView) member.findViewById(R.id.account_profile_team_member_name_text_view)).getText().toString());
        assertEquals("Role: Other", ((TextView) member.findViewById(R.id.account_profile_team_member_role_text_view)).getText().toString());
    }

    @Test
    public void aCaregiverHasNoPreferencesAndSeesThePatient() {
        open("caregiver@example.com");
        // For this role the preferences tab is hidden rather than disabled.
        assertEquals(View.GONE, view(R.id.account_preference_radio_button).getVisibility());
        LinearLayout team = (LinearLayout) view(R.id.account_profile_team_members_linear_layout);
        // From the caregiver's side the team list holds the patient, the reverse of the patient's
        // own view.
        assertEquals("Pat Morgan", ((TextView) team.getChildAt(0).findViewById(R.id.account_profile_team_member_name_text_view)).getText().toString());
    }

    @Test
    public void anEditedProfileIsSavedAndShown() {
        open("patient@example.com");
        // Opening the editor must prefill the current name, which is checked before anything is
        // typed.
        click(R.id.account_profile_edit_text_view);
        assertEquals("Pat Morgan", text(R.id.account_profile_edit_user_name_edit_text));
        type(R.id.account_profile_edit_user_name_edit_text, "Pat Morgan-Lee");
        type(R.id.account_profile_edit_phone_edit_text, "5559870000");
        click(R.id.account_profile_edit_done_button);

        assertEquals("Pat Morgan-Lee", text(R.id.account_profile_user_name_text_view));
        assertEquals("5559870000", text(R.id.account_profile_user_phone_text_view));
        // The server's first user record is the one edited. This proves the save reached
        // StandInServer, not only the screen.
        JsonObject user = StandInServer.list("users").get(0).getAsJsonObject();
        assertEquals("Pat Morgan-Lee", user.get("name").getAsString());
    }

    @Test
    public void anEditNeedsANameAndADigitsOnlyPhone() {
        open("patient@example.com");
        click(R.id.account_profile_edit_text_view);
        // First failure: an empty name, with the phone left as seeded.
        type(R.id.account_profile_edit_user_name_edit_text, "");
        click(R.id.account_profile_edit_done_button);
        assertEquals(activity.getString(R.string.msg_gb_correct_fields), dialogMessage());
        // After a refused save the done button is enabled again, so the user can retry.
        assertTrue(view(R.id.account_profile_edit_done_button).isEnabled());

        type(R.id.account_profile_edit_user_name_edit_text, "Pat");
        // Second failure: the name is now valid, but the dash makes the phone invalid. The field's
        // own error text names the rule.
        type(R.id.account_profile_edit_phone_edit_text, "555-1234");
        click(R.id.account_profile_edit_done_button);
        assertEquals(activity.getString(R.string.msg_gb_correct_fields), dialogMessage());
        assertEquals("A phone number may contain digits only.",
                ((EditText) view(R.id.account_profile_edit_phone_edit_text)).getError().toString());
        // Neither refused attempt changed the stored name.
        assertEquals("Pat Morgan", StandInServer.list("users").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aProfileSavedForAnEmailWithNoStoredLoginReturnsToTheProfile() {
        open("patient@example.com");
        click(R.id.account_profile_edit_text_view);
        // The email typed belongs to the other seeded account. The save therefore lands on that
        // account's record, at users index 1, instead of the signed-in user's.
        type(R.id.account_profile_edit_email_edit_text, "caregiver@example.com");
        type(R.id.account_profile_edit_user_name_edit_text, "Chris Lee");
        // The radio click needs no wait, because the role is only read when done is clicked.
        view(R.id.account_profile_edit_role_other_radio_button).performClick();
        click(R.id.account_profile_edit_done_button);

        assertEquals("Chris Lee", StandInServer.list("users").get(1).getAsJsonObject().get("name").getAsString());
        // The signed-in profile is unchanged, while the team list now shows the other record's new
        // name.
        assertEquals("Pat Morgan", text(R.id.account_profile_user_name_text_view));
        LinearLayout team = (LinearLayout) view(R.id.account_profile_team_members_linear_layout);
        assertEquals("Chris Lee", ((TextView) team.getChildAt(0).findViewById(R.id.account_profile_team_member_name_text_view)).getText().toString());
    }

    @Test
    public void aChangedPasswordEndsTheSessionAndTheNewOneSignsIn() {
        open("patient@example.com");
        click(R.id.account_profile_password_reset_text_view);
        type(R.id.account_profile_changepw_oldpw_edit_text, "Passw0rd1");
        type(R.id.account_profile_changepw_newpw_edit_text, "Passw0rd2");
        type(R.id.account_profile_changepw_confirmpw_edit_text, "Passw0rd2");
        // The old, new and confirm values are valid, and the new one differs from the old, so the
        // change is accepted.
        click(R.id.account_profile_changepw_save_button);

        assertSignedOut();
        // Signing in with the new password after the session ended proves the server stored it.
        TestSupport.signIn("patient@example.com", "Passw0rd2");
    }

    @Test
    public void aPasswordChangeShowsWhyItFails() {
        open("patient@example.com");
        click(R.id.account_profile_password_reset_text_view);
        // Each step fixes the previous error and trips the next check: empty fields, a mismatch,
        // an unchanged password, a wrong current password, then a rule violation.
        click(R.id.account_profile_changepw_save_button);
        assertEquals("Please fill in all fields.", text(R.id.account_profile_changepw_error_section_text_view));

        type(R.id.account_profile_changepw_oldpw_edit_text, "Passw0rd1");
        type(R.id.account_profile_changepw_newpw_edit_text, "Passw0rd2");
        type(R.id.account_profile_changepw_confirmpw_edit_text, "Passw0rd3");
        click(R.id.account_profile_changepw_save_button);
        assertEquals("The new passwords do not match.", text(R.id.account_profile_changepw_error_section_text_view));

        // The current field still holds the correct password typed above. Only new and confirm
        // change, and both now equal it.
        type(R.id.account_profile_changepw_newpw_edit_text, "Passw0rd1");
        type(R.id.account_profile_changepw_confirmpw_edit_text, "Passw0rd1");
        click(R.id.account_profile_changepw_save_button);
        assertEquals("The new password must differ from the current one.", text(R.id.account_profile_changepw_error_section_text_view));

        // The current password is wrong while the new ones are valid and matching. The message
        // warns of the lockout count.
        type(R.id.account_profile_changepw_oldpw_edit_text, "Wrong0ne1");
        type(R.id.account_profile_changepw_newpw_edit_text, "Passw0rd2");
        type(R.id.account_profile_changepw_confirmpw_edit_text, "Passw0rd2");
        click(R.id.account_profile_changepw_save_button);
        assertEquals("The current password is incorrect. The account locks after 5 failed attempts.",
                text(R.id.account_profile_changepw_error_section_text_view));

        type(R.id.account_profile_changepw_oldpw_edit_text, "Passw0rd1");
        // Only this last failure comes back as a dialog instead of in the error section. The save
        // button is enabled again afterwards.
        type(R.id.account_profile_changepw_newpw_edit_text, "short");
        type(R.id.account_profile_changepw_confirmpw_edit_text, "short");
        click(R.id.account_profile_changepw_save_button);
        assertEquals("The password does not follow the password rules.", dialogMessage());
        assertTrue(view(R.id.account_profile_changepw_save_button).isEnabled());
    }

    @Test
    public void preferencesSaveTheStayDatesAndTheReminderSwitch() {
        open("patient@example.com");
        click(R.id.account_preference_radio_button);
        // Admission is ten days ago and discharge five days ago, so admission comes first, as the
        // save requires.
        pickDate(R.id.account_preference_hospital_admitted_date_text_view, -10);
        pickDate(R.id.account_preference_hospital_discharged_date_text_view, -5);
        // One click on the switch leaves medReminderFlg false in the saved record.
        view(R.id.account_preference_remind_me_switch).performClick();
        click(R.id.account_preference_save_button);

        assertEquals(date(-10), patient().get("appHospAdmitDt").getAsString());
        assertEquals(date(-5), patient().get("appHospDischargeDt").getAsString());
        assertFalse(patient().get("medReminderFlg").getAsBoolean());
        // The save button returns to enabled once the save has finished.
        assertTrue(view(R.id.account_preference_save_button).isEnabled());
    }

    @Test
    public void aStayNeedsAnAdmissionNotAfterTheDischarge() {
        open("patient@example.com");
        click(R.id.account_preference_radio_button);
        // Saving with no dates at all is refused with the same message as a reversed stay.
        click(R.id.account_preference_save_button);
        assertEquals(activity.getString(R.string.msg_gb_last_hf_error), dialogMessage());
        // The discharge is picked first, then an admission five days after it, which the save
        // refuses.
        pickDate(R.id.account_preference_hospital_discharged_date_text_view, -10);
        pickDate(R.id.account_preference_hospital_admitted_date_text_view, -5);
        click(R.id.account_preference_save_button);
        assertEquals(activity.getString(R.string.msg_gb_last_hf_error), dialogMessage());
        // The admission date is still null on the server, so neither refused save wrote anything.
        assertTrue(patient().get("appHospAdmitDt").isJsonNull());
    }

    @Test
    public void anAdmissionDateIsPickedForAPatientWithNoBirthDate() throws Exception {
        // The birth date is nulled on the server record before sign-in, so the screen loads a
        // patient without one.
        TestSupport.serverPatient().add("dob", JsonNull.INSTANCE);
        open("patient@example.com");
        click(R.id.account_preference_radio_button);
        pickDate(R.id.account_preference_hospital_admitted_date_text_view, -10);
        click(R.id.account_preference_save_button);
        assertEquals(date(-10), patient().get("appHospAdmitDt").getAsString());
    }

    @Test
    public void aMedicationTimeBetweenItsNeighboursIsSaved() {
        // 10:30 lies between the morning row's neighbours, so the save goes through.
        editMorningTime(10, 30);
        // scheduleTimes index 1 matches row 1 on screen, and the value is kept as HH:mm.
        assertEquals("10:30", patient().getAsJsonArray("scheduleTimes").get(1).getAsJsonObject()
                .get("scheduleStartTime").getAsString());
        TextView time = medTimes().getChildAt(1).findViewById(R.id.med_times_item_schedule_text_view);
        // startsWith is used because the row shows more text after the time.
        assertTrue(time.getText().toString().startsWith("10:30"));
    }

    @Test
    public void aMedicationTimeOutOfOrderIsRefused() {
        editMorningTime(12, 30);
        // 12:30 is refused with the out-of-order message, and the stored morning time keeps its
        // seeded value.
        assertEquals(activity.getString(R.string.msg_gb_edit_med_time_error), dialogMessage());
        assertEquals("09:00", patient().getAsJsonArray("scheduleTimes").get(1).getAsJsonObject()
                .get("scheduleStartTime").getAsString());
    }

    @Test
    public void aboutShowsTheAppInfoAndTheTermsPage() {
        open("patient@example.com");
        click(R.id.account_about_radio_button);
        // The list only creates its children when it is laid out. Each expandGroup is therefore
        // followed by a layout and a wait before its views are looked up.
        ExpandableListView list = (ExpandableListView) view(R.id.account_about_expandable_list_view);
        // Group 1 is the app info and group 0 the terms page, as the views looked up after each
        // show.
        list.expandGroup(1);
        // A fixed box of 480 by 1600 is large enough for the expanded children to be created.
        list.layout(0, 0, 480, 1600);
        TestSupport.awaitTasks();
        assertEquals("Software version: 1.2.3", text(R.id.account_about_child_app_info_software_version_text_view));
        assertEquals("Model number: APP1002", text(R.id.account_about_child_app_info_model_num_text_view));
        list.expandGroup(0);
        list.layout(0, 0, 480, 1600);
        TestSupport.awaitTasks();
        // The terms page opened after the app info (whose row the list hands back) is the HTML one.
        assertTrue(shadowOf((WebView) view(R.id.account_about_child_tc_web_view)).getLastLoadedUrl().endsWith("/content/terms.html"));
    }

    @Test
    public void logOutFromTheProfileEndsTheSession() {
        open("patient@example.com");
        // Log out first asks for confirmation in a dialog, and only its yes button ends the
        // session.
        click(R.id.account_profile_log_out_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.account_profile_log_out_yes_button).performClick();
        TestSupport.awaitTasks();
        assertSignedOut();
    }
}
