/*
 * Robolectric tests drive MedAdjustmentActivity for change message 701, running against
 * StandInServer after TestSupport has signed in. Each test builds the screen through open, waits
 * for its background work, and then checks three things: the rendered text, what StandInServer
 * recorded, and which Intent the activity started next. The update card shows old and new values
 * and posts an acknowledgement as soon as it opens. The reconciliation list leads to a
 * decline-reason dialog when only some rows are checked, then to a confirmation list, and then
 * either to the change or to the clinic-contact screen. Some tests rewrite the stored message's
 * medicationContent before opening, to reach the discontinued and unrecognised change types.
 */
package com.torrino.companion.modules.medadjustment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.medadjustment.model.CardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The medication adjustment flow as a medication-change card on Home opens it, for the seeded
 * patient's change message 701 (Furosemide, 501) after sign-in and the first sync.
 */
@RunWith(RobolectricTestRunner.class)
public class MedAdjustmentActivityTest {

    @Before
    public void setUp() {
        // The order matters: TestSupport is prepared first, then the server is started and reset,
        // and only then does signIn run, since it talks to that server. Every test therefore signs
        // in against the same starting server state.
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        TestSupport.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the next test's setUp begins from
        // TestSupport's own cleanup.
        TestSupport.tearDown();
    }

    /** Starts the screen with the extras CardFragment.openAction puts. */
    private static MedAdjustmentActivity open(CardType type, long messageId) {
        // Defaults to medication 501, which belongs to message 701. Only the refused-contact test
        // passes another id.
        return open(type, messageId, 501L);
    }

    /**
     * The three extra keys and values carry the message, the medication and the card type. The
     * card type goes in as the enum's toString, and it decides which fragment the screen starts
     * on. setup() takes the activity through create, start and resume. awaitTasks then lets the
     * loading started there finish before any view is read.
     */
    private static MedAdjustmentActivity open(CardType type, long messageId, long medicationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedAdjustmentActivity.class);
        intent.putExtra("arg_card_fragment_message_index_id", messageId);
        intent.putExtra("arg_card_fragment_medication_id", medicationId);
        intent.putExtra("arg_card_fragment_card_type", type.toString());
        // Robolectric does not start activities by itself, so each call builds a fresh instance. A
        // test that calls open twice gets two separate activities.
        MedAdjustmentActivity activity = Robolectric.buildActivity(MedAdjustmentActivity.class, intent).setup().get();
        TestSupport.awaitTasks();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a call button and requires the next started Intent to be ACTION_CALL. It returns the
     * Intent's data, for example "tel:" followed by the number. getNextStartedActivity consumes
     * that Intent, so a later call returns whatever was started after it.
     */
    private static String startedCall(MedAdjustmentActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void changeShowsOldAndNewValuesAndAcknowledgingStoresTheMedication() {
        // Medication 501 is removed from the local database before opening. The non-null load
        // later can then only pass if opening the change wrote the medication back.
        MedicationRepository.getInstance(RuntimeEnvironment.getApplication()).database.daoSession.medicationDao.deleteByKey(501L);
        MedAdjustmentActivity activity = open(CardType.UpdateMedicationFragment, 701L);
        View screen = activity.getWindow().getDecorView();

        assertEquals("Medication Adjustment", text(screen, R.id.action_bar_title));
        assertEquals("Changed Furosemide (Lasix)", text(screen, R.id.med_adjustment_update_change_label_text_view));
        // Only the duration ending is compared; the text before it is not pinned.
        assertTrue(text(screen, R.id.med_adjustment_update_effective_duration_text_view).endsWith(" for 14 days"));
        assertEquals("20 mg", text(screen, R.id.med_adjustment_update_old_dose_text_view));
        assertEquals("40 mg", text(screen, R.id.med_adjustment_update_new_dose_text_view));
        assertEquals("1 Tablet", text(screen, R.id.med_adjustment_update_new_dose_form_text_view));
        assertEquals("Once a day", text(screen, R.id.med_adjustment_update_old_freq_text_view));
        assertEquals("Twice a day", text(screen, R.id.med_adjustment_update_new_freq_text_view));
        // The expected value keeps the trailing newline that the screen renders after the
        // instruction.
        assertEquals("Take with a glass of water\n", text(screen, R.id.med_adjustment_update_clinic_instruction_text_view));

        // The acknowledgement is posted while the screen opens, before any button is pressed. Its
        // first entry links change 601 to source message 701.
        JsonObject ack = StandInServer.list("medChangeAcks").get(0).getAsJsonObject();
        assertEquals("601", ack.get("medicationChangeId").getAsString());
        assertEquals("701", ack.get("messageSrcId").getAsString());
        assertNotNull(MedicationRepository.getInstance(activity).database.daoSession.medicationDao.load(501L));
        // The acknowledge button is shown only when a change was found; message 702 in a later
        // test leaves it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.med_adjustment_update_ack_frame_layout).getVisibility());

        // Calling the clinic does not leave the screen, so the acknowledge button can still be
        // pressed next.
        assertEquals("tel:5551234567", startedCall(activity, R.id.med_adjustment_update_call_clinic_frame_layout));
        activity.findViewById(R.id.med_adjustment_update_ack_frame_layout).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Pressing acknowledge is what sets the server-side message status to VIEWED, and it also
        // finishes this activity.
        assertEquals("VIEWED", StandInServer.list("messages").get(0).getAsJsonObject().get("status").getAsString());
        // Home is built from the very Intent this screen started. After its tasks finish, its
        // pager holds 2 cards.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TestSupport.awaitTasks();
        ViewPager cards = homeActivity.findViewById(R.id.home_card_view_pager);
        assertEquals(2, cards.getAdapter().getCount());
    }

    @Test
    public void partialSelectionAsksAReasonThenConfirmsAndContactsTheClinic() {
        // Opening on the reconciliation list shows 4 medications, all unchecked at first.
        MedAdjustmentActivity activity = open(CardType.ReconciliationListFragment, 701L);
        ListView list = activity.findViewById(R.id.med_adjustment_reconciliation_list);
        assertEquals(4, list.getAdapter().getCount());
        // Only position 0 is checked, which makes the selection partial. Pressing Next with a
        // partial selection opens the reason dialog instead of moving on.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.med_adjustment_list_fragment_button_next).performClick();

        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons.isShowing());
        // Choosing a reason closes the dialog and posts one decline. It carries the reason name,
        // the message id and the 3 unchecked medication ids. The checked row at position 0 is the
        // one left out, so its id 503 must not appear.
        reasons.findViewById(R.id.med_adjustment_decline_forgot_meds_text_view).performClick();
        TestSupport.awaitTasks();
        assertFalse(reasons.isShowing());
        JsonObject decline = StandInServer.list("medDeclines").get(0).getAsJsonObject();
        assertEquals("ForgotMeds", decline.get("reason").getAsString());
        assertEquals("701", decline.get("messageIndexId").getAsString());
        assertEquals(3, decline.getAsJsonArray("medicationIds").size());
        assertFalse(decline.getAsJsonArray("medicationIds").contains(new JsonPrimitive("503")));

        ListView confirmation = activity.findViewById(R.id.med_adjustment_confirmation_list_view);
        // 6 rows: a "Taken" header, the one checked medication, a "Not Taken" header and the 3
        // unchecked ones (1 + 1 + 1 + 3).
        assertEquals(6, confirmation.getAdapter().getCount());
        assertEquals("Taken", text(confirmation.getAdapter().getView(0, null, confirmation), R.id.med_adjustment_summary_seperator_textview));
        assertEquals("Atorvastatin (Lipitor) 20.0 mg", text(confirmation.getAdapter().getView(1, null, confirmation), R.id.med_adj_confirm_item_drug_info_text_view));
        assertEquals("Not Taken", text(confirmation.getAdapter().getView(2, null, confirmation), R.id.med_adjustment_summary_seperator_textview));

        // Confirming with declined medications marks message 701 VIEWED both locally and on the
        // server. It then shows the contact-clinic screen with its call button.
        activity.findViewById(R.id.med_adjustment_confirmation_fragment_button_next).performClick();
        TestSupport.awaitTasks();
        assertEquals("VIEWED", MessageRepository.getInstance(activity).findById(701L).status);
        assertEquals("VIEWED", StandInServer.state().getAsJsonArray("patients").get(0).getAsJsonObject()
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("tel:5551234567", startedCall(activity, R.id.med_adjustment_contact_clinic_call_clinic_frame_layout));
    }

    @Test
    public void selectAllTogglesAndAllTakenGoesToTheChange() {
        MedAdjustmentActivity activity = open(CardType.ReconciliationListFragment, 701L);
        ListView list = activity.findViewById(R.id.med_adjustment_reconciliation_list);
        View selectAll = activity.findViewById(R.id.med_adjustment_select_all_button);
        // Checking one row first shows that select all works from a partial state. The first press
        // checks all 4, the second clears all, and the third checks all again.
        list.performItemClick(null, 1, 1);
        selectAll.performClick();
        assertEquals(4, list.getCheckedItemCount());
        selectAll.performClick();
        assertEquals(0, list.getCheckedItemCount());
        selectAll.performClick();

        activity.findViewById(R.id.med_adjustment_list_fragment_button_next).performClick();
        // Idling the main looper lets the confirmation screen appear before it is looked up. With
        // every row taken, no reason dialog comes up.
        shadowOf(activity.getMainLooper()).idle();
        ListView confirmation = activity.findViewById(R.id.med_adjustment_confirmation_list_view);
        // 5 rows: the "Taken" header plus all 4 medications. No "Not Taken" header appears when
        // nothing is declined.
        assertEquals(5, confirmation.getAdapter().getCount());

        activity.findViewById(R.id.med_adjustment_confirmation_fragment_button_next).performClick();
        TestSupport.awaitTasks();
        // With nothing declined, confirming replaces the container's fragment with
        // MedAdjustmentUpdateFragment instead of the contact screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.med_adjustment_fragment_container) instanceof MedAdjustmentUpdateFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.med_adjustment_update_ack_frame_layout).getVisibility());
    }

    @Test
    public void cancelInTheActionBarLeavesForHome() {
        MedAdjustmentActivity activity = open(CardType.ReconciliationListFragment, 701L);
        // android.R.id.home is the action bar's home button. Selecting it starts HomeActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clinicContactRefusedStillEndsOnTheContactScreenWithoutCall() {
        // Medication id 999 is passed instead of 501. No row is checked, so Next opens the reason
        // dialog and "Other" is chosen.
        MedAdjustmentActivity activity = open(CardType.ReconciliationListFragment, 701L, 999L);
        activity.findViewById(R.id.med_adjustment_list_fragment_button_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.med_adjustment_decline_other_text_view).performClick();
        TestSupport.awaitTasks();
        activity.findViewById(R.id.med_adjustment_confirmation_fragment_button_next).performClick();
        TestSupport.awaitTasks();

        // The contact request is refused with a "Service unavailable" toast and the call button
        // stays GONE. The message is still marked VIEWED, and "not now" still returns to Home.
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.med_adjustment_contact_clinic_call_clinic_frame_layout).getVisibility());
        assertEquals("VIEWED", MessageRepository.getInstance(activity).findById(701L).status);
        activity.findViewById(R.id.med_adjustment_contact_clinic_notnow_frame_layout).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageWithoutChangeIsNotAcknowledgedAndDiscontinuedShowsNoOldValues() {
        // Message 702 carries no change. It produces the toast, hides the acknowledge button and
        // posts no acknowledgement.
        MedAdjustmentActivity activity = open(CardType.UpdateMedicationFragment, 702L);
        assertEquals("unable to retrieve Med Changes.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.med_adjustment_update_ack_frame_layout).getVisibility());
        assertEquals(0, StandInServer.list("medChangeAcks").size());

        MessageRepository messages = MessageRepository.getInstance(activity);
        Message change = messages.findById(701L);
        // Replacing the quoted "CHG" value with "DCS" in the stored content turns the same change
        // into a discontinuation. The quotes make the swap match only that whole JSON string. The
        // label then reads "Discontinued", the old-values row is hidden, and the new dose is still
        // shown.
        change.medicationContent = change.medicationContent.replace("\"CHG\"", "\"DCS\"");
        messages.saveMessage(change);
        activity = open(CardType.UpdateMedicationFragment, 701L);
        assertEquals("Discontinued Furosemide (Lasix)", text(activity.getWindow().getDecorView(), R.id.med_adjustment_update_change_label_text_view));
        assertEquals(View.GONE, activity.findViewById(R.id.med_adustment_update_old_change_linear_layout).getVisibility());
        assertEquals("40 mg", text(activity.getWindow().getDecorView(), R.id.med_adjustment_update_new_dose_text_view));
    }

    @Test
    public void changeOfATypeTheAppDoesNotKnowIsShownAndAcknowledged() {
        MessageRepository messages = MessageRepository.getInstance(RuntimeEnvironment.getApplication());
        Message change = messages.findById(701L);
        // "RST" and "RESUME" are codes the screen does not recognise. It still shows the change:
        // the label has no verb prefix and the effective text has no " for " duration. The old
        // dose is still shown, and acknowledgement 601 is still posted.
        change.medicationContent = change.medicationContent.replace("\"CHG\"", "\"RST\"").replace("\"TEMPORARY\"", "\"RESUME\"");
        messages.saveMessage(change);
        MedAdjustmentActivity activity = open(CardType.UpdateMedicationFragment, 701L);
        View screen = activity.getWindow().getDecorView();

        assertEquals("Furosemide (Lasix)", text(screen, R.id.med_adjustment_update_change_label_text_view));
        String effective = text(screen, R.id.med_adjustment_update_effective_duration_text_view);
        // The text itself is passed as the assertion message, so a failure prints what the screen
        // showed.
        assertTrue(effective, effective.startsWith("Effective ") && !effective.contains(" for "));
        assertEquals("20 mg", text(screen, R.id.med_adjustment_update_old_dose_text_view));
        assertEquals("601", StandInServer.list("medChangeAcks").get(0).getAsJsonObject().get("medicationChangeId").getAsString());
    }
}
