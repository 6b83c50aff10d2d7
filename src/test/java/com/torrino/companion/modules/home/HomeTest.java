package com.torrino.companion.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.repository.DaoSessionHolder;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.holder.BooleanHolder;
import com.torrino.companion.modules.account.AccountActivity;
import com.torrino.companion.modules.history.HistoryActivity;
import com.torrino.companion.modules.home.card.CardPagerAdapter;
import com.torrino.companion.modules.home.landing.HomeFragment;
import com.torrino.companion.modules.medadjustment.MedAdjustmentActivity;
import com.torrino.companion.modules.medications.MedicationsActivity;
import com.torrino.companion.modules.medreminders.MedicationReminderActivity;
import com.torrino.companion.modules.resources.ResourcesActivity;
import com.torrino.companion.service.GCMNotificationListenerService;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/**
 * Home after sign-in against the stand-in server: the message cards, the landing view, the
 * navigation buttons, the dialogs, a push message and a compatibility notice.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeTest {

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

    @Test
    public void cardsShowTheNewMessagesMarkAsReadAndBegin() {
        TestSupport.signIn();
        HomeActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_card_view_pager);
        CardPagerAdapter cards = (CardPagerAdapter) pager.getAdapter();
        assertEquals(3, cards.getCount());
        assertEquals("Medication change", text(cards, R.id.card_title));
        assertEquals("Begin", text(cards, R.id.card_ok_button));

        pager.setCurrentItem(2);
        TestSupport.awaitTasks();
        assertEquals("Lab visit", text(cards, R.id.card_title));
        assertEquals(context.getString(R.string.html_gb_lab_visit_reminder_msg_body), content(cards));
        cards.primaryFragment.getView().findViewById(R.id.card_ok_button).performClick();
        TestSupport.awaitTasks();
        assertEquals(2, cards.getCount());
        assertEquals("VIEWED", serverMessage("703").get("status").getAsString());

        pager.setCurrentItem(0);
        TestSupport.awaitTasks();
        cards.primaryFragment.getView().findViewById(R.id.card_ok_button).performClick();
        Intent begin = shadowOf(home).getNextStartedActivity();
        assertEquals(MedAdjustmentActivity.class.getName(), begin.getComponent().getClassName());
        assertEquals(701L, begin.getLongExtra("arg_card_fragment_message_index_id", 0));
        assertEquals(501L, begin.getLongExtra("arg_card_fragment_medication_id", 0));
        assertEquals("ReconciliationListFragment", begin.getStringExtra("arg_card_fragment_card_type"));
    }

    @Test
    public void aCardRestoredAfterARotationIsMarkedAsRead() {
        TestSupport.signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.awaitTasks();

        // the screen turns; the server's answers are held (a slow network) until the card is read
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.home_card_view_pager);
        CardPagerAdapter cards = (CardPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        cards.primaryFragment.getView().findViewById(R.id.card_ok_button).performClick();
        assertEquals(2, cards.getCount());
        assertEquals("VIEWED", MessageRepository.getInstance(context).findById(702L).status);

        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        TestSupport.awaitTasks();
        assertEquals("VIEWED", serverMessage("702").get("status").getAsString());
    }

    @Test
    public void landingShowsTheStreakTheReadingNoticeAndTheDoseNearestNow() throws InterruptedException {
        TestSupport.signIn();
        markAllMessagesViewed();
        HomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof HomeFragment);
        TextView streak = (TextView) home.findViewById(R.id.readings_streak_text_view);
        assertEquals("5", streak.getText().toString());
        assertEquals(R.drawable.circle_green, shadowOf(streak.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_exclamation_red, home.findViewById(R.id.readings_notifier_message_text_view).getTag());
        View dose = home.findViewById(R.id.btn_home_medication_status);
        assertEquals(View.VISIBLE, dose.getVisibility());
        String doseTime = ((TextView) home.findViewById(R.id.med_times_item_schedule_text_view)).getText().toString();
        assertTrue(doseTime, Arrays.asList("7:00 AM", "9:00 AM", "6:00 PM", "9:00 PM").contains(doseTime));

        // The previous dose is shown when it is strictly nearer now than the next one.
        awayFromMidnight();
        scheduleMinutesFromNow(-8, -3, 6, 9);
        EventBus.getDefault().post(new BooleanHolder(true));
        assertEquals("Last medication", doseLabel(home));
        scheduleMinutesFromNow(-8, -6, 3, 9);
        EventBus.getDefault().post(new BooleanHolder(true));
        assertEquals("Next medication", doseLabel(home));
        long now = SystemClock.uptimeMillis();
        dose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent reminders = shadowOf(home).getNextStartedActivity();
        assertEquals(MedicationReminderActivity.class.getName(), reminders.getComponent().getClassName());
        assertEquals("DINNER", reminders.getStringExtra("med_schedule_time_enum"));

        // After a week without a connection the dose is no longer shown.
        prefs.edit().putLong("LastNetworkConnected", System.currentTimeMillis() - 8 * 86400000L).commit();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.onConnectivityChanged();
        assertEquals(View.GONE, dose.getVisibility());
    }

    @Test
    public void caregiverSeesTheLandingWithoutDoseEvenWithNewMessages() {
        TestSupport.signIn("caregiver@example.com", "Passw0rd1");
        HomeActivity home = home();
        assertEquals(3, MessageRepository.getInstance(context).countByStatus("NEW"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof HomeFragment);
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_medication_status).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        TestSupport.signIn();
        HomeActivity home = home();
        int[] buttons = {R.id.home_fragment_my_medication_frame_layout, R.id.btnActivities, R.id.btnAccount, R.id.btnResources};
        Class<?>[] screens = {MedicationsActivity.class, HistoryActivity.class, AccountActivity.class, ResourcesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void flaggedDialogsShowUntilConfirmed() {
        TestSupport.signIn();
        prefs.edit().putBoolean("ShowMedManageDisableCard", true).putBoolean("ShowReadingManageEnableCard", true)
                .putBoolean("ShowReadingManageDisableCard", true).commit();
        List<Dialog> dialogs = dialogsOf(home());
        assertEquals(3, dialogs.size());
        assertEquals(context.getString(R.string.msg_gb_med_manage_off), message(dialogs.get(0)));
        for (Dialog dialog : dialogs) {
            ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(getMainLooper()).idle();
        assertFalse(prefs.contains("ShowMedManageDisableCard") || prefs.contains("ShowReadingManageEnableCard")
                || prefs.contains("ShowReadingManageDisableCard"));
    }

    @Test
    public void clinicTurningMedicationManagementOffShowsOneDialog() {
        TestSupport.signIn();
        StandInServer.setUserFlag("patient@example.com", "manageMed", false);
        List<Dialog> dialogs = dialogsOf(home());
        assertEquals(1, dialogs.size());
        assertEquals(context.getString(R.string.msg_gb_med_manage_off), message(dialogs.get(0)));
    }

    @Test
    public void compatibilityNoticeStoredAtSignInShowsAgainOnHomeOnceDue() {
        TestSupport.signIn();
        JsonObject stored = JsonParser.parseString(prefs.getString("AppCompatibility", null)).getAsJsonObject();
        assertEquals("0x02", stored.get("state").getAsString());
        stored.add("expiry", new Gson().toJsonTree(new Date(System.currentTimeMillis() - 86400000L)));
        prefs.edit().putString("AppCompatibility", stored.toString()).commit();
        List<Dialog> dialogs = dialogsOf(home());
        assertEquals(1, dialogs.size());
        Dialog notice = dialogs.get(0);
        assertEquals(context.getString(R.string.msg_gb_app_upgrade), message(notice));
        ((AlertDialog) notice).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void pushMessageSyncsNotifiesShowsTheCardAndIsAcknowledged() {
        TestSupport.signIn();
        markAllMessagesViewed();
        HomeActivity home = home();
        JsonObject message = new JsonObject();
        message.addProperty("messageType", "HCM");
        message.addProperty("messageContent", "Please call us back.");
        StandInServer.addMessage("SN4820193", message);

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", context.getString(R.string.gcm_defaultSenderId))
                .putExtra("message", "{\"notificationType\":\"PULN\",\"notificationId\":77}");
        Robolectric.buildService(GCMNotificationListenerService.class, push).create().startCommand(0, 1);
        TestSupport.awaitTasks();

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_card_view_pager);
        CardPagerAdapter cards = (CardPagerAdapter) pager.getAdapter();
        assertEquals(1, cards.getCount());
        assertEquals("New message", text(cards, R.id.card_title));
        assertEquals("Please call us back.", content(cards));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9001);
        assertEquals(1, notification.number);
        assertEquals("77", StandInServer.list("notificationAcks").get(0).getAsJsonObject().get("notificationId").getAsString());
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.awaitTasks();
        return home;
    }

    /** The dialogs shown on that screen (the sign-in screen stays alive in the test). */
    private static List<Dialog> dialogsOf(Activity activity) {
        List<Dialog> own = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity) {
                own.add(dialog);
            }
        }
        return own;
    }

    private static String text(CardPagerAdapter cards, int id) {
        return ((TextView) cards.primaryFragment.getView().findViewById(id)).getText().toString();
    }

    private static Object content(CardPagerAdapter cards) {
        return cards.primaryFragment.getView().findViewById(R.id.home_card_message_content_web_view).getTag();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String doseLabel(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.med_times_item_label_text_view)).getText().toString();
    }

    private static JsonObject serverMessage(String id) {
        for (JsonElement message : StandInServer.list("messages")) {
            if (id.equals(message.getAsJsonObject().get("messageSrcId").getAsString())) {
                return message.getAsJsonObject();
            }
        }
        return null;
    }

    private void markAllMessagesViewed() {
        MessageRepository messages = MessageRepository.getInstance(context);
        List<Message> all = messages.database.daoSession.messageDao.loadAll();
        for (Message message : all) {
            message.status = "VIEWED";
        }
        messages.saveMessages(all);
    }

    /** Sets the times of the buckets holding the seeded doses (wake, morning, evening, night). */
    private void scheduleMinutesFromNow(int... minutes) {
        MedScheduleTimeRepository times = MedScheduleTimeRepository.getInstance(context);
        long[] ids = {11, 12, 15, 16};
        for (int i = 0; i < ids.length; i++) {
            MedScheduleTime time = times.findById(ids[i]);
            time.scheduleStartTime = LocalTime.now().plusMinutes(minutes[i]).toString("HH:mm");
            DaoSessionHolder.getInstance(context).daoSession.medScheduleTimeDao.update(time);
        }
    }

    /** Times of day are compared without their date, so the minutes around midnight are waited out. */
    private static void awayFromMidnight() throws InterruptedException {
        int minute;
        while ((minute = LocalTime.now().getMillisOfDay() / 60000) < 10 || minute > 23 * 60 + 49) {
            Thread.sleep(10000);
        }
    }
}
