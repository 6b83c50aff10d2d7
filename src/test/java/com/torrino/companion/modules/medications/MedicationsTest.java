/*
 * Robolectric tests for MedicationsActivity, which setUp builds after sign-in. They cover the
 * seeded list, Furosemide's details and time rows, saving a valid choice of times, the count
 * check, and a save refused because the session expired. Results are read from three places: the
 * laid-out views, StandInServer.state() through medication501, and MedScheduleTimeRepository.
 * Opening the details always goes through openFurosemide, which clicks the list's second row and
 * idles the main looper before the detail views are read.
 */
package com.torrino.companion.modules.medications;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.modules.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicationsTest {

    private MedicationsActivity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        TestSupport.signIn();
        // The activity is built only after signIn, so its first load sees the signed-in patient's
        // seeded medications.
        activity = Robolectric.buildActivity(MedicationsActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void listShowsTheSeededMedications() {
        // Four rows appear in seeded order. Row 1 is Furosemide and row 3 is Nitroglycerin.
        RecyclerView list = laidOutList();
        assertEquals(4, list.getChildCount());
        assertEquals("Atorvastatin (Lipitor) 20.0 mg", text(list.getChildAt(0), R.id.medications_list_item_drug_info_text_view));
        assertEquals("Twice a day | 1.0 Tablet", text(list.getChildAt(1), R.id.medications_list_item_drug_dosage_info_text_view));
        assertEquals("Nitroglycerin (Nitrostat) 0.4 mg", text(list.getChildAt(3), R.id.medications_list_item_drug_info_text_view));
    }

    @Test
    public void detailsShowDoseFormAndTimes() {
        openFurosemide();
        assertEquals("Furosemide", text(activity.getWindow().getDecorView(), R.id.medication_details_name_text_view));
        assertEquals("40.0 mg", text(activity.getWindow().getDecorView(), R.id.medication_details_dose_text_view));
        assertEquals("1.0 Tablet", text(activity.getWindow().getDecorView(), R.id.medication_details_form_text_view));
        assertEquals("Twice a day", text(activity.getWindow().getDecorView(), R.id.medication_details_freq_text_view));
        // Six time rows are shown. A row counts as chosen when its edit image is visible, so
        // Furosemide's two current times are rows 0 and 4.
        assertEquals(Arrays.asList(true, false, false, false, true, false), takenRows());
    }

    @Test
    public void detailsShowADosageFormTheAppDoesNotKnowAsOther() throws Exception {
        // The first medication of the patient on the server is edited in place. The new
        // last-update stamp is one minute ahead of now, written in the "yyyy-MM-dd:HH:mm:ss" form
        // in UTC, so the record counts as changed when Home syncs.
        JsonObject furosemide = TestSupport.serverPatient().getAsJsonArray("medications").get(0).getAsJsonObject();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
        stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        furosemide.addProperty("dosageFormUnitCd", "Inhaler");
        furosemide.addProperty("lastUpdtDtm", stamp.format(new Date(System.currentTimeMillis() + 60000)));
        // Home's sync brings the changed medication in.
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.awaitTasks();

        openFurosemide();
        // The unrecognised "Inhaler" form is shown as "Other", with the quantity kept as "1.0".
        assertEquals("1.0 Other", text(activity.getWindow().getDecorView(), R.id.medication_details_form_text_view));
    }

    @Test
    public void aValidChoiceOfTimesIsSavedAndStored() {
        LinearLayout rows = openFurosemide();
        // Each row click toggles that row. Starting from rows 0 and 4, clicking rows 0 and 1
        // leaves rows 1 and 4, which save as schedule time ids 12 and 15.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        activity.findViewById(R.id.medication_details_save_button).performClick();
        TestSupport.awaitTasks();

        List<String> saved = new ArrayList<>();
        for (JsonElement schedule : medication501().getAsJsonArray("medSchedules")) {
            saved.add(schedule.getAsJsonObject().get("medScheduleTimeSrcId").getAsString());
        }
        // The server keeps the schedules in row order, and the local repository stores the same
        // ids as longs.
        assertEquals(Arrays.asList("12", "15"), saved);
        List<Long> stored = new ArrayList<>();
        for (MedSchedule schedule : MedScheduleTimeRepository.getInstance(activity).getSchedulesByMedicationId(501)) {
            stored.add(schedule.medScheduleTimeId);
        }
        assertEquals(Arrays.asList(12L, 15L), stored);
        // An empty back stack means the details screen closed back to the list after a successful
        // save.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Every alarm scheduled after the save is checked. None may carry request code 1.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertNotEquals("nothing is left to take at wake time", 1, shadowOf(alarm.operation).getRequestCode());
        }
    }

    @Test
    public void aWrongCountOfTimesShowsHowManyToChoose() {
        LinearLayout rows = openFurosemide();
        rows.getChildAt(0).performClick();
        activity.findViewById(R.id.medication_details_save_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The header asks for 2 times because Furosemide is taken twice a day. The Save button
        // stays enabled, and the server still holds the original 2 schedules.
        assertEquals("Select 2 times", text(dialog.getWindow().getDecorView(), R.id.medication_details_error_header_text_view));
        assertTrue(activity.findViewById(R.id.medication_details_save_button).isEnabled());
        assertEquals(2, medication501().getAsJsonArray("medSchedules").size());
    }

    @Test
    public void aSaveRefusedForAnEndedSessionSignsOut() {
        LinearLayout rows = openFurosemide();
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        // Tokens are expired after the rows are chosen, so only the save request meets the ended
        // session. The LoggedIn preference is then cleared and the server schedules are left
        // unchanged.
        StandInServer.expireAccessTokens();
        activity.findViewById(R.id.medication_details_save_button).performClick();
        TestSupport.awaitTasks();

        assertNull(activity.getSharedPreferences("pref", 0).getString("LoggedIn", null));
        assertEquals(2, medication501().getAsJsonArray("medSchedules").size());
    }

    /**
     * A RecyclerView adds no child rows until it is measured and laid out. The fixed 1000 by 2000
     * bounds give room for all four rows.
     */
    private RecyclerView laidOutList() {
        RecyclerView list = activity.findViewById(R.id.medications_list_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private LinearLayout openFurosemide() {
        // Clicks the inner layout of row 1 (Furosemide), not the row itself. The looper is idled
        // so the details are on screen before their rows are returned.
        laidOutList().getChildAt(1).findViewById(R.id.medication_list_item_linear_layout).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.medication_details_med_bucket_list_linear_layout);
    }

    private List<Boolean> takenRows() {
        LinearLayout rows = activity.findViewById(R.id.medication_details_med_bucket_list_linear_layout);
        List<Boolean> taken = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            taken.add(rows.getChildAt(i).findViewById(R.id.med_times_item_edit_image_view).getVisibility() == View.VISIBLE);
        }
        return taken;
    }

    private static JsonObject medication501() {
        // Index 0 of the first patient's medications is the entry these tests treat as medication
        // 501. The dosage-form test edits that same index.
        JsonArray medications = StandInServer.state().getAsJsonArray("patients").get(0).getAsJsonObject().getAsJsonArray("medications");
        return medications.get(0).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
