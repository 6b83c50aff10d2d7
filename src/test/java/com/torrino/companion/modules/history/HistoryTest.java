/*
 * Tests the history screen: a month calendar in the first row of a list whose later rows are the
 * selected day's messages and readings. The screen tests sign a patient in through StandInServer.
 * They read the list by building each row's view and collecting its texts, and find calendar cells
 * by laying the calendar out and paging back through months. The loader tests store messages and
 * readings in the local repositories and run CalendarDataLoader directly, so grouping by day can
 * be checked in a fixed time zone.
 */
package com.torrino.companion.modules.history;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.mapper.MessageMapper;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.modules.history.cells.CalendarCell;
import com.torrino.companion.modules.home.model.MessageItem;
import com.torrino.companion.modules.home.model.ReadingItem;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Both defaults are captured when the test instance is built, before any test changes them,
     * and tearDown restores them so useZone does not leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
        TestSupport.tearDown();
    }

    /** Sets the device's zone, for both java.util and Joda-Time. */
    private static void useZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        // Both defaults are set so java.util and Joda-Time code agree on where a day begins.
        DateTimeZone.setDefault(DateTimeZone.forID(id));
    }

    @Test
    public void calendarMarksTheSyncedDaysAndListsTheTappedDay() {
        // Today's medication change is marked seen before the screen opens, so it shows among
        // today's rows.
        signInHavingSeenTheChange();
        ListView list = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.listView);
        LocalDate today = new LocalDate();
        // today is selected
        assertEquals(Arrays.asList("Today", "Changed Furosemide (Lasix)", "20.0 mg", "40.0 mg"), rows(list).subList(0, 4));
        // Today's cell shows the question label.
        assertEquals(View.VISIBLE, cell(list, today).questionLabel.getVisibility());

        // Yesterday holds one item and is marked with a check, and its dot shows that count.
        CalendarCell yesterday = cell(list, today.minusDays(1));
        assertEquals(View.VISIBLE, yesterday.checkView.getVisibility());
        assertEquals("1", yesterday.dotView.getText().toString());
        // Tapping selects the day. The list's first row then becomes its heading in the "EEE, MMM
        // d" form, followed by the reading's time and title.
        tap(yesterday);
        List<String> rows = rows(list);
        assertEquals(today.minusDays(1).toString("EEE, MMM d"), rows.get(0));
        assertEquals(Arrays.asList("08:00 AM", "New reading"), rows.subList(1, 3));

        // Six days ago holds one item and is marked missed. Its rows say that no reading came and
        // that readings were reviewed.
        CalendarCell sixDaysAgo = cell(list, today.minusDays(6));
        assertEquals(View.VISIBLE, sixDaysAgo.missedView.getVisibility());
        assertEquals("1", sixDaysAgo.dotView.getText().toString());
        tap(sixDaysAgo);
        assertEquals(Arrays.asList("No reading received", "Readings reviewed"), rows(list).subList(1, 3));
    }

    @Test
    public void medicationChangesWithCodesTheAppDoesNotKnowShowOther() {
        com.torrino.companion.greendao.Message change = signInHavingSeenTheChange();
        MessageRepository messages = MessageRepository.getInstance(RuntimeEnvironment.getApplication());
        // Both frequency codes are swapped for codes the app does not know, and the change is
        // saved back over the same message.
        change.medicationContent = change.medicationContent.replace("\"QD\"", "\"Q8H\"").replace("\"BID\"", "\"Q6H\"");
        messages.saveMessage(change);
        // a second change, of a type and form the app doesn't know either, without the earlier values
        JsonObject content = JsonParser.parseString(change.medicationContent).getAsJsonObject();
        // The second change drops the earlier values and uses an unknown change type and dosage
        // form.
        content.remove("oldMedChange");
        content.addProperty("medicationChangeType", "RST");
        content.getAsJsonObject("newMedChange").addProperty("dosageFormUnitCd", "Pouch");
        // The second change gets id 799 and a creation time one minute (60000 ms) before the
        // first, so the two stay separate items on the same day.
        messages.saveMessage(new com.torrino.companion.greendao.Message(799L, change.messageContent, change.messageType,
                change.status, new Date(change.createDtm.getTime() - 60000), change.lastUpdtDtm, change.medicationSrcId, content.toString(), null));

        ListView list = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.listView);
        List<String> rows = rows(list);
        // Row 0 is today's heading. Then come the changed drug, the old and new doses, the old and
        // new forms, and "Other" for each unknown frequency.
        assertEquals(Arrays.asList("Changed Furosemide (Lasix)", "20.0 mg", "40.0 mg", "1.0 Tablet", "1.0 Tablet", "Other", "Other"), rows.subList(1, 8));
        // The second change has no earlier values, so it is found by its bare drug name. Its
        // unknown form and frequency both show as "Other".
        int added = rows.indexOf("Furosemide (Lasix)");
        assertEquals(Arrays.asList("Furosemide (Lasix)", " 40.0mg ", "1.0 Other", "Other"), rows.subList(added, added + 4));
    }

    /**
     * Signs the patient in from the stand-in's data; the patient has seen today's medication
     * change, as its message card marks it. Returns that change.
     */
    private static com.torrino.companion.greendao.Message signInHavingSeenTheChange() {
        StandInServer.start();
        StandInServer.reset();
        TestSupport.signIn();
        MessageRepository messages = MessageRepository.getInstance(RuntimeEnvironment.getApplication());
        // Message 701 is the seeded medication change. VIEWED is saved before any screen reads it.
        com.torrino.companion.greendao.Message change = messages.findById(701L);
        change.status = "VIEWED";
        messages.saveMessage(change);
        return change;
    }

    /** The texts of the list's rows after the calendar, as the list builds them. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // The loop starts at 1 to skip the calendar in position 0. getView with a null convertView
        // builds a fresh view for each row, so no row needs to be on screen.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A non-empty TextView is taken whole and not searched further. Empty ones add nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // The walk is depth first, so texts come in the order the row's layout holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The calendar's cell for a day of this month or the previous one, turning back a page if needed. */
    private static CalendarCell cell(ListView list, LocalDate day) {
        // The pager only has pages once it is laid out, so this runs on every call, including
        // after paging back.
        layOut(list);
        CalendarPageView calendar = (CalendarPageView) list.getChildAt(0);
        // The shown month is the current month plus the pager's offset, firstPage + selectedPage.
        // Only the month of the year is compared below.
        int shown = new LocalDate().plusMonths(calendar.firstPage + calendar.selectedPage).getMonthOfYear();
        MonthGridView month = null;
        for (int i = 0; i < calendar.pager.getChildCount(); i++) {
            MonthGridView page = (MonthGridView) calendar.pager.getChildAt(i);
            // The pager may also hold neighbouring pages, so only the one for the shown month is
            // kept.
            if (page.getDate().getMonthOfYear() == shown) {
                month = page;
            }
        }
        if (shown != day.getMonthOfYear()) {
            // The helper only pages back, so the day must be in this month or an earlier one. The
            // call repeats until the shown month matches.
            month.findViewById(R.id.backButton).performClick();
            return cell(list, day);
        }
        // Today's cell is labelled "Today" instead of its number, so it is matched by that text.
        String label = day.equals(new LocalDate()) ? "Today" : String.valueOf(day.getDayOfMonth());
        for (int i = 0; i < month.gridView.getChildCount(); i++) {
            View child = month.gridView.getChildAt(i);
            if (child instanceof CalendarCell && label.equals(((CalendarCell) child).dayNumberLabel.getText().toString())) {
                return (CalendarCell) child;
            }
        }
        // Reached when no cell in the grid carries the day's label.
        throw new AssertionError("no cell for " + day);
    }

    private static void layOut(View view) {
        // Exact specs of 700 by 2000 give every child a real size, which tap needs to find a
        // cell's centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 2000);
    }

    /** A finger's tap on a calendar cell. */
    private static void tap(View cell) {
        RecyclerView grid = (RecyclerView) cell.getParent();
        // This is the cell's centre in its parent grid's coordinates, which the grid's touch
        // events use.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, well short of a long press. Idling the main
        // looper then runs the click that selects the day.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void daysGroupMessagesAndReadingsByTheirLocalDay() {
        // Honolulu keeps one offset all year, so every time below shifts by exactly ten hours.
        useZone("Pacific/Honolulu"); // UTC-10
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Times are read as UTC. At UTC-10, 10:30 and 20:00 fall at 00:30 and 10:00 local on the
        // same day, and message 4's 20:00 falls at 10:00 local on the earlier day.
        List<MessageItem> messages = gson.fromJson("["
                + "{messageSrcId:'1',messageType:'HCM',status:'VIEWED',messageContent:'a',createDTM:'2026-03-10:10:30:00',lastUpdateDtm:'2026-03-10:10:30:00'},"
                + "{messageSrcId:'2',messageType:'MEDADJ',status:'NEW',messageContent:'b',createDTM:'2026-03-10:20:00:00',lastUpdateDtm:'2026-03-10:20:00:00'},"
                + "{messageSrcId:'3',messageType:'MEDADJ',status:'VIEWED',messageContent:'c',createDTM:'2026-03-10:20:00:00',lastUpdateDtm:'2026-03-10:20:00:00'},"
                + "{messageSrcId:'4',messageType:'HRT',status:'NEW',messageContent:'d',createDTM:'2026-03-09:20:00:00',lastUpdateDtm:'2026-03-09:20:00:00'}]",
                new TypeToken<List<MessageItem>>() { }.getType());
        MessageRepository.getInstance(context).saveMessages(MessageMapper.toMessageList(messages));
        // Reading 11, at 18:00 UTC, is 08:00 local on the earlier day. Reading 12, at 05:00 UTC on
        // the later day, is 19:00 local on the earlier day.
        List<ReadingItem> readings = gson.fromJson("["
                + "{readingId:'11',timeTakenAtDtm:'2026-03-09:18:00:00',lastUpdateDtm:'2026-03-09:18:00:00'},"
                + "{readingId:'12',timeTakenAtDtm:'2026-03-10:05:00:00',lastUpdateDtm:'2026-03-10:05:00:00'}]",
                new TypeToken<List<ReadingItem>>() { }.getType());
        ReadingRepository.getInstance(context).insertReadings(readings);

        // A one-slot array lets the anonymous callback hand the map out. The assertions read it
        // right after load returns, so the callback must have run by then.
        final Map<LocalDate, DayGroup>[] loaded = new Map[1];
        new CalendarDataLoader(null).load(context, new LoadCallback() {
            @Override
            public void onHistoryLoaded(Map<LocalDate, DayGroup> data) {
                loaded[0] = data;
            }
        });

        // All six items fall on the two local days, so only two keys come out.
        assertEquals(2, loaded[0].size());
        // 00:30 and 10:00 local on the 10th; the unviewed medication change is left out
        DayGroup tenth = loaded[0].get(new LocalDate(2026, 3, 10));
        // Messages 1 and 3, both viewed, are counted here.
        assertEquals(2, tenth.count);
        assertEquals(Priority.High, tenth.priority);
        assertFalse(tenth.isReading);
        // 19:00 local on the 9th (05:00 UTC on the 10th), its readings first, latest first
        DayGroup ninth = loaded[0].get(new LocalDate(2026, 3, 9));
        // The count covers only the one message. The two readings are not counted; they set
        // isReading instead.
        assertEquals(1, ninth.count);
        assertEquals(Priority.VLow, ninth.priority);
        assertTrue(ninth.isReading);
        // Readings come before messages, latest first: reading 12 at 19:00, then reading 11 at
        // 08:00.
        assertEquals(12L, ninth.items.get(0).reading.id);
        assertEquals(11L, ninth.items.get(1).reading.id);
        assertEquals("HRT", ninth.items.get(2).message.messageType);
    }

    @Test
    public void aMedicationChangeWithADosageInWordsStillLoads() {
        Context context = RuntimeEnvironment.getApplication();
        // The dosage is given in words instead of a number, and the loader must still build the
        // item.
        List<MessageItem> messages = new Gson().fromJson("[{messageSrcId:'5',messageType:'MEDADJ',status:'VIEWED',"
                + "messageContent:'e',createDTM:'2026-03-10:12:00:00',lastUpdateDtm:'2026-03-10:12:00:00',"
                + "medicationContent:{medicationChangeType:'CHG',newMedChange:{medicationId:'501',drugName:'Furosemide',"
                + "medCreateDTM:'2026-01-01',displayDate:'2026-01-01',medicationChangeId:'601',changeDate:'2026-03-10',"
                + "lastUpdtDtm:'2026-03-10',dosage:'one tablet'}}}]", new TypeToken<List<MessageItem>>() { }.getType());
        MessageRepository.getInstance(context).saveMessages(MessageMapper.toMessageList(messages));

        final Map<LocalDate, DayGroup>[] loaded = new Map[1];
        new CalendarDataLoader(null).load(context, new LoadCallback() {
            @Override
            public void onHistoryLoaded(Map<LocalDate, DayGroup> data) {
                loaded[0] = data;
            }
        });

        // The single day's first item is the change. Its medAdjustment holds the type in first and
        // the new medication in fourth.
        HistoryItem change = loaded[0].values().iterator().next().items.get(0);
        assertEquals("CHG", change.medAdjustment.first);
        assertEquals("Furosemide", change.medAdjustment.fourth.name);
    }

    @Test
    public void monthGridStartsOnSundayAndMarksFutureDays() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        // The parent only supplies layout params, since attach is false. The app theme is set
        // first so the layout's themed attributes resolve.
        MonthGridView month = (MonthGridView) LayoutInflater.from(context)
                .inflate(R.layout.view_history_month, new FrameLayout(context), false);
        // today is set before setDate, so the cells are typed against it.
        month.today = new LocalDate(2026, 2, 10);
        // A 28-day month starting on a Sunday needs no leading blanks, so it fills exactly 28
        // cells.
        month.setDate(new LocalDate(2026, 2, 1)); // a Sunday
        MonthGridView.MonthCellAdapter cells = (MonthGridView.MonthCellAdapter) month.gridView.getAdapter();
        assertEquals(28, cells.getItemCount());
        // Cells 0 to 9 are days 1 to 10, up to and including today, and have type 2. Cell 10 is
        // day 11, after today, and has type 1.
        assertEquals(2, cells.getItemViewType(0));
        assertEquals(2, cells.getItemViewType(9));
        assertEquals(1, cells.getItemViewType(10));

        // A month starting on a Monday gets one leading blank cell: 30 days plus one makes 31
        // items, and the blank has type 0.
        month.setDate(new LocalDate(2026, 6, 1)); // June 2026 starts on a Monday
        assertEquals(31, cells.getItemCount());
        assertEquals(0, cells.getItemViewType(0));
        // Its first day comes after today, so that cell has type 1.
        assertEquals(1, cells.getItemViewType(1));
    }
}
