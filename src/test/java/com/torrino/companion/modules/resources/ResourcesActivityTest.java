/*
 * Drives ResourcesActivity under Robolectric against StandInServer and checks its learning, FAQ
 * and contacts tabs. Every setUp resets the server and starts MyMerlinActivity first, so the
 * content the learning and FAQ tabs read has been synced before ResourcesActivity is built.
 * Contact tests sign in, open the tab through openContacts, then check the rows, which edit and
 * add controls are shown, and the numbers dialed. The edit and add tests submit the form through
 * save and read the server's contact list back to confirm what was sent, while text and edit find
 * views inside a row or the activity.
 */
package com.torrino.companion.modules.resources;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.api.RegisterUserTask;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.modules.document.DocumentActivity;
import com.torrino.companion.modules.resources.contact.layout.ContactItemLayout;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;
import com.torrino.companion.modules.video.VideoActivity;
import com.torrino.companion.modules.welcome.MyMerlinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resources screen as Home opens it: learning, FAQ and contacts tabs. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesActivityTest {

    /**
     * Assigned by each test or by openContacts; edit and save read it, so they only work after a
     * test has built the activity.
     */
    private ResourcesActivity activity;

    @Before
    public void setUp() {
        // Order matters: shared test setup runs first, then the server is started and reset so
        // every test sees the same seeded data whatever earlier tests changed.
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        // The app's start syncs the content list the learning and FAQ tabs read.
        Robolectric.buildActivity(MyMerlinActivity.class).setup();
        // The learning tab's three rows depend on this sync having finished; building
        // ResourcesActivity before it completes could leave the list without them.
        TestSupport.awaitTasks();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void learningListsContentAndOpensVideoAndDocument() {
        activity = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.resources_learning_fragment_linear_layout);
        // The three rows are a video, a document and an HTML item, in that order, which the clicks
        // below rely on.
        assertEquals(3, list.getChildCount());
        assertEquals("Living with heart failure", text(list.getChildAt(0), R.id.resources_learning_material_name_text_view));
        assertEquals("Medication guide", text(list.getChildAt(1), R.id.resources_learning_material_name_text_view));

        // getNextStartedActivity removes the intent it returns, so each click is checked before
        // the next one is made.
        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The default of -1 makes a missing extra fail visibly instead of matching some id.
        assertEquals(4L, video.getLongExtra("video_id", -1));
        list.getChildAt(1).performClick();
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals(5L, document.getLongExtra("document_id", -1));
        // The HTML item opens nothing.
        list.getChildAt(2).performClick();
        // Null here means the HTML row started nothing, since the two earlier intents were already
        // taken off the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void faqTabLoadsTheHelpPage() {
        activity = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        activity.findViewById(R.id.resources_faqs_radio_button).performClick();
        // Runs the work the tab click posted to the main looper, so the WebView's load has been
        // requested before its URL is read.
        shadowOf(getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.resources_faqs_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/content/faq.html"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resources_faqs_progress_bar).getVisibility());

        // Robolectric loads no real page, so the test calls onPageFinished itself through the
        // client the activity installed; that call is what swaps the progress bar for the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resources_faqs_progress_bar).getVisibility());
    }

    @Test
    public void contactsTabListsClinicLabAndTechSupportAndDials() {
        // The default signed-in account has a clinic, a lab it may edit, and tech support; the
        // caregiver test below uses a different account.
        TestSupport.signIn();
        openContacts();
        ViewGroup clinics = activity.findViewById(R.id.resources_contact_clinics_linear_layout);
        ViewGroup labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        ViewGroup support = activity.findViewById(R.id.resources_contact_tech_supports_linear_layout);
        assertEquals(1, clinics.getChildCount());
        assertEquals("Heart Clinic", text(clinics.getChildAt(0), R.id.resources_contact_item_name_text_view));
        assertEquals("Springfield, IL", text(clinics.getChildAt(0), R.id.resources_contact_item_address2_text_view));
        // The clinic row never shows an edit icon, while the lab row does for this account.
        assertEquals(View.GONE, clinics.getChildAt(0).findViewById(R.id.resources_contact_item_edit_image_view).getVisibility());
        assertEquals(1, labs.getChildCount());
        assertEquals("City Lab", text(labs.getChildAt(0), R.id.resources_contact_item_name_text_view));
        assertEquals(View.VISIBLE, labs.getChildAt(0).findViewById(R.id.resources_contact_item_edit_image_view).getVisibility());
        // Adding a lab is offered only to an account without one, and this account already has
        // City Lab.
        assertEquals(View.GONE, activity.findViewById(R.id.resources_contact_add_lab_linear_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resources_contact_progress_bar).getVisibility());

        clinics.getChildAt(0).findViewById(R.id.resources_contact_item_call_contact_frame_layout).performClick();
        // The call intent is read from the application's started-activity queue, not the
        // activity's.
        assertCall("tel:5551234567");
        assertEquals(1, support.getChildCount());
        assertEquals("18005550199", text(support.getChildAt(0), R.id.resources_tech_support_item_phone_text_view));
        support.getChildAt(0).findViewById(R.id.resources_tech_support_item_call_frame_layout).performClick();
        assertCall("tel:18005550199");
    }

    @Test
    public void rowBoundAgainShowsTheAddressAndPhoneTheFirstContactLacked() {
        // The row is inflated on its own and bound twice: a first bind with an empty
        // ContactDetails, then one with address and phone, which must make every view the first
        // bind did not show visible again.
        activity = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        ContactItemLayout row = (ContactItemLayout) LayoutInflater.from(activity).inflate(R.layout.resources_contact_item, null);
        row.bind(new ContactDetails(), false);
        ContactDetails clinic = new ContactDetails();
        clinic.streetAddress = "1 Main St";
        clinic.city = "Springfield";
        clinic.phoneNumber = "5551234567";
        row.bind(clinic, false);
        assertEquals(View.VISIBLE, row.findViewById(R.id.resources_contact_item_address1_text_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.resources_contact_item_address2_text_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.resources_contact_item_phone_text_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.resources_contact_item_call_contact_frame_layout).getVisibility());
    }

    @Test
    public void caregiverCanNeitherEditNorAddLabs() {
        // A caregiver sees the same lab row but gets neither the edit icon nor the add-lab
        // section.
        TestSupport.signIn("caregiver@example.com", "Passw0rd1");
        openContacts();
        ViewGroup labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        assertEquals(View.GONE, labs.getChildAt(0).findViewById(R.id.resources_contact_item_edit_image_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resources_contact_add_lab_linear_layout).getVisibility());
    }

    @Test
    public void editedLabIsSavedAndListed() {
        TestSupport.signIn();
        openContacts();
        ViewGroup labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        labs.getChildAt(0).findViewById(R.id.resources_contact_item_edit_image_view).performClick();
        // Lets the form opened by the edit icon be shown before its fields are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("City Lab", edit(R.id.resources_contact_crud_name_edit_text).getText().toString());
        edit(R.id.resources_contact_crud_phonenum_edit_text).setText("5550001111");
        save();

        // Contact "902" is City Lab in the seeded data, as the last test confirms; the new phone
        // must reach the server.
        assertEquals("5550001111", contact("902").get("phoneNumber").getAsString());
        // Looked up again so the check sees the list as it stands after the save.
        labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        assertEquals(1, labs.getChildCount());
        assertEquals("5550001111", text(labs.getChildAt(0), R.id.resources_contact_item_phone_text_view));
    }

    @Test
    public void patientWithoutLabAddsOne() {
        // Registers an account whose patient has a clinic but no lab, then signs in as it, so the
        // add-lab section shows.
        registerFreePatient();
        TestSupport.signIn("sam@example.com", "Passw0rd1");
        openContacts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resources_contact_add_lab_linear_layout).getVisibility());
        activity.findViewById(R.id.resources_contact_add_lab_frame_layout).performClick();
        shadowOf(getMainLooper()).idle();
        edit(R.id.resources_contact_crud_name_edit_text).setText("North Lab");
        edit(R.id.resources_contact_crud_add_street_edit_text).setText("5 Elm Road");
        edit(R.id.resources_contact_crud_phonenum_edit_text).setText("5552223333");
        save();

        // Scans every server contact for the new name, the last match winning; if none exists,
        // added stays null and the next line throws NullPointerException instead of failing an
        // assertion.
        JsonObject added = null;
        for (JsonElement c : StandInServer.list("contacts")) {
            if ("North Lab".equals(c.getAsJsonObject().get("contactName").getAsString())) {
                added = c.getAsJsonObject();
            }
        }
        // The added contact is stored with type LAB and the street typed in the form.
        assertEquals("LAB", added.get("contactTypeCd").getAsString());
        assertEquals("5 Elm Road", added.get("streetAddress").getAsString());
        ViewGroup labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        assertEquals(1, labs.getChildCount());
        assertEquals("North Lab", text(labs.getChildAt(0), R.id.resources_contact_item_name_text_view));
        // With a lab now present the add-lab section hides again.
        assertEquals(View.GONE, activity.findViewById(R.id.resources_contact_add_lab_linear_layout).getVisibility());
    }

    @Test
    public void emptyNameAndBadPhoneShowTheirMessagesAndSendNothing() {
        TestSupport.signIn();
        openContacts();
        ViewGroup labs = activity.findViewById(R.id.resources_contact_labs_linear_layout);
        labs.getChildAt(0).findViewById(R.id.resources_contact_item_edit_image_view).performClick();
        shadowOf(getMainLooper()).idle();
        // A name of only spaces counts as empty, and "555-1234" is rejected as a phone; both
        // fields get the same message.
        edit(R.id.resources_contact_crud_name_edit_text).setText("  ");
        edit(R.id.resources_contact_crud_phonenum_edit_text).setText("555-1234");
        save();

        String message = activity.getString(R.string.msg_gb_correct_fields);
        assertEquals(message, edit(R.id.resources_contact_crud_name_edit_text).getError().toString());
        assertEquals(message, edit(R.id.resources_contact_crud_phonenum_edit_text).getError().toString());
        // The save button stays enabled so the user can correct the fields and try again.
        assertTrue(activity.findViewById(R.id.resources_contact_crud_save_button).isEnabled());
        // The server still has the old name, showing the failed validation sent nothing.
        assertEquals("City Lab", contact("902").get("contactName").getAsString());
    }

    /**
     * Builds a fresh activity on each call, replacing the field, then switches to the contacts tab
     * and lets its loading finish.
     */
    private void openContacts() {
        activity = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        activity.findViewById(R.id.resources_contact_radio_button).performClick();
        TestSupport.awaitTasks();
    }

    private void save() {
        activity.findViewById(R.id.resources_contact_crud_save_button).performClick();
        TestSupport.awaitTasks();
    }

    /**
     * Expects the next activity started through the application to be an ACTION_CALL whose data is
     * the given tel: URI.
     */
    private void assertCall(String number) {
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of the server's contacts by contactId; returns null when absent, which makes a
     * caller's get throw.
     */
    private static JsonObject contact(String id) {
        for (JsonElement c : StandInServer.list("contacts")) {
            if (id.equals(c.getAsJsonObject().get("contactId").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** An account for the seeded patient that has a clinic and no lab. */
    private static void registerFreePatient() {
        // The callback ignores every outcome; success is only shown later when signIn with this
        // account works, which is why the task's work is awaited.
        new RegisterUserTask(new ServerRequests(), RuntimeEnvironment.getApplication(), "Sam Lee", "sam@example.com",
                "5551230003", true, true, false, "Passw0rd1", "SN5930274", "1949-11-30", null, "ANDROID",
                new ResultCallback<Object>() {
                    public void onStart() { }
                    public void onResult(Object result) { }
                    public void onError(String message) { }
                    public void onFailure() { }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.awaitTasks();
    }
}
