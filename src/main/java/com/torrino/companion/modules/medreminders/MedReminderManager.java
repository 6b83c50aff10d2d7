/*
 * Keeps one app-wide, in-memory view of today's medication reminders, grouped into time-of-day
 * buckets. refreshFromDB rebuilds three caches from the repositories: one item per active
 * medication and linked schedule, the schedule time for each time of day, and the buckets that
 * hold medications. getBucketsWithMedications, getItemsForBucket and
 * getMedScheduleDescriptionByEnum read these caches, so refreshFromDB must have run first;
 * getNextAndPreviousScheduledBucket calls it itself. getItemsForBucket copies today's taken flags
 * from history rows into the shared items, and toggleMedicationForBucket writes an item's flag
 * back as today's history.
 */
package com.torrino.companion.modules.medreminders;

import android.content.Context;

import com.torrino.companion.Merlin;
import com.torrino.companion.greendao.Med_Schedule_HistoryDao;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.MedScheduleHistory;
import com.torrino.companion.greendao.mapper.MedScheduleMapper;
import com.torrino.companion.greendao.mapper.MedicationSummaryMapper;
import com.torrino.companion.greendao.repository.MedScheduleHistoryRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.model.MedScheduleItem;
import com.torrino.companion.util.MedicationPair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormat;

public enum MedReminderManager {
    INSTANCE;
    private final String TAG = getClass().getSimpleName();
    /**
     * Shared zero-length result returned by getBucketsWithMedications when no bucket holds a
     * medication.
     */
    private final static String[] EMPTY_STRING_ARRAY = new String[]{};
    /**
     * One item per pair of active medication and MedSchedule, rebuilt with completed false on each
     * refreshFromDB; getItemsForBucket hands out these same objects, so flag changes made through
     * them stay here.
     */
    private List<MedScheduleItem> allMedScheduleItems;
    /**
     * Buckets holding at least one active medication, each mapped to the first schedule time seen
     * for it; sortBuckets turns it into a LinkedHashMap ordered by TimeOfDay id.
     */
    private HashMap<TimeOfDay, ScheduleTime> bucketsWithMeds;

    private final MedScheduleMapper medScheduleHelper = new MedScheduleMapper();
    /**
     * Converts database medications into the model summaries stored in each item.
     */
    private final MedicationSummaryMapper medicationHelper = new MedicationSummaryMapper();
    /**
     * Every stored schedule time keyed by time of day, whether or not a medication uses it; when
     * two share a time of day, the one with the later scheduledDate wins.
     */
    private HashMap<TimeOfDay, ScheduleTime> medScheduleTimesMap;

    public static MedReminderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the first history of this schedule dated within today in the default zone,
     * 00:00:00.000 to 23:59:59.999 inclusive, or null if none; resetHistories drops greenDAO's
     * cached list so getHistories reads fresh rows.
     */
    private MedScheduleHistory getMedScheduleHistoryForSchedule(MedSchedule medSchedule) {
        medSchedule.resetHistories();
        List<MedScheduleHistory> historyList = medSchedule.getHistories();
        DateTime startOfDay = DateTime.now().withTimeAtStartOfDay();
        DateTime endOfDay = startOfDay.withTime(23, 59, 59, 999);
        for (MedScheduleHistory history : historyList) {
            DateTime historyDate = new DateTime(history.historyDate);
            if (history.medScheduleId == medSchedule.id) {
                // Equality plus the greater-than test make the start bound inclusive: a history at
                // exactly midnight today counts, one at 23:59:59.999 yesterday does not.
                if (historyDate.equals(startOfDay) || (historyDate.getMillis() > DateTimeUtils.getInstantMillis(startOfDay))) {
                    if (historyDate.equals(endOfDay) || historyDate.isBefore(endOfDay)) {
                        return history;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sorts buckets by ascending TimeOfDay id and rebuilds them as a LinkedHashMap, which keeps
     * that order where a HashMap would not, so getBucketsWithMedications lists names in id order.
     */
    private void sortBuckets() {
        List<Map.Entry<TimeOfDay, ScheduleTime>> bucketList = new LinkedList<>(bucketsWithMeds.entrySet());
        // Defined Custom Comparator here
        Collections.sort(bucketList, new Comparator<Map.Entry<TimeOfDay, ScheduleTime>>() {
            @Override
            public int compare(Map.Entry<TimeOfDay, ScheduleTime> e1, Map.Entry<TimeOfDay, ScheduleTime> e2) {
                return e1.getKey().getId() - e2.getKey().getId();
            }
        });
        // put data from sorted list to hashmap
        bucketsWithMeds = new LinkedHashMap<>();

        for (Map.Entry<TimeOfDay, ScheduleTime> entry : bucketList) {
            bucketsWithMeds.put(entry.getKey(), entry.getValue());
        }
    }

    public final String[] getAllBuckets() {
        return TimeOfDay.toStringArrayName();
    }

    public final String[] getBucketsWithMedications() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<TimeOfDay, ScheduleTime> entry : bucketsWithMeds.entrySet()) {
            list.add(entry.getKey().toString());
        }
        return list.isEmpty() ? EMPTY_STRING_ARRAY : list.toArray(new String[list.size()]);
    }

    /**
     * Returns this bucket's cached items sorted case-insensitively by medication name, after
     * refreshing each completed flag from today's history. The history is found through the
     * MedSchedule linking the item's medication to its schedule time; items with no such link or
     * no history today keep their current flag.
     */
    public final List<MedScheduleItem> getItemsForBucket(TimeOfDay bucket) {
        List<MedScheduleItem> listForBucket = new ArrayList();
        for (MedScheduleItem item : allMedScheduleItems) {
            if (item.schedule.timeOfDay == bucket) {
                List<MedSchedule> medScheduleList =
                  MedScheduleTimeRepository.getInstance(Merlin.getAppContext())
                    .getSchedulesByMedicationId(item.medication.id);
                for (MedSchedule medSchedule : medScheduleList) {
                    if (medSchedule.medicationId == item.medication.id && medSchedule.medScheduleTimeId == item.schedule.scheduleId) {
                        MedScheduleHistoryRepository historyRepository =
                          MedScheduleHistoryRepository.getInstance(Merlin.getAppContext());

                        long scheduleID = medSchedule.id;
                        DateTime todayStart = DateTime.now().withTimeAtStartOfDay();
                        DateTime todayEnd = DateTime.now().withTime(23, 59, 59, 999);
                        final QueryBuilder queryBuilder =
                          QueryBuilder.internalCreate(historyRepository.database.daoSession.medScheduleHistoryDao);
                        // Today's history is matched by source schedule id and by lastUpdtDtm
                        // lying between today's first and last millisecond.
                        final WhereCondition scheduleCondition = Med_Schedule_HistoryDao.Properties.medScheduleSrcId.eq(Long.valueOf(scheduleID));
                        final WhereCondition dateCondition = Med_Schedule_HistoryDao.Properties.lastUpdtDtm.between(
                          Long.valueOf(todayStart.getMillis()), Long.valueOf(todayEnd.getMillis()));
                        // Joins both conditions as "(<schedule> AND <date range>)"
                        // Only the first matching row is used; any further histories for today are
                        // ignored.
                        final List results = queryBuilder.where(scheduleCondition, dateCondition).build().list();
                        MedScheduleHistory history = null;
                        if (null != results && results.size() > 0) {
                            history = (MedScheduleHistory) results.get(0);
                        }
                        if (null != history) {
                            item.completed = history.taken;
                        }
                        // Only the first matching MedSchedule is consulted.
                        break;
                    }
                }
                // The item is added whether or not a matching schedule or history was found.
                listForBucket.add(item);
            }
        }

        // sort this listForBucket by medicine name
        Collections.sort(listForBucket, new Comparator<MedScheduleItem>() {
            public int compare(MedScheduleItem m1, MedScheduleItem m2) {
                return m1.medication.name.compareToIgnoreCase(m2.medication.name);
            }
        });

        return listForBucket;
    }

    /**
     * Joins the time of day's locale label with its schedule time; a scheduledDate at 20:30 prints
     * as "8:30 PM". The time of day must be present in medScheduleTimesMap, otherwise scheduleTime
     * is null and the next line throws.
     */
    public final String getMedScheduleDescriptionByEnum(TimeOfDay timeOfDay) {
        ScheduleTime scheduleTime =
          medScheduleTimesMap.get(timeOfDay);
        DateTime scheduledCal = new DateTime(scheduleTime.scheduledDate);
        String timeString = DateTimeFormat.forPattern("h:mm a").print(scheduledCal.toLocalTime());
        return timeOfDay.getLocaleString() + " " + timeString;
    }

    /** Gets next and previous scheduled time buckets */
    public final MedicationPair<ScheduleTime, ScheduleTime> getNextAndPreviousScheduledBucket(Context context) {
        // Reloads the caches first, so each call reflects the database; the returned pair holds
        // the upcoming bucket first and the last passed bucket second.
        refreshFromDB(context);
        if (this.bucketsWithMeds == null) {
            return null;
        }

        ScheduleTime upcoming = null, last = null;
        // TreeMap orders buckets by TimeOfDay's enum declaration order, not by clock time, so the
        // walk expects that order to match the times of day.
        Map<TimeOfDay, ScheduleTime> sorted = new TreeMap<TimeOfDay, ScheduleTime>(this.bucketsWithMeds);
        Date now = Calendar.getInstance().getTime();
        for (Map.Entry<TimeOfDay, ScheduleTime> entry : sorted
          .entrySet()) {
            ScheduleTime scheduleTime = entry.getValue();
            // Compares time of day only: a bucket already past becomes last, the first at or after
            // now becomes upcoming and ends the walk. With buckets at 08:00, 13:00 and 20:00 and
            // now 14:00, last is 13:00 and upcoming 20:00; after 20:00 upcoming stays null.
            if (1 == DateTimeComparator.getTimeOnlyInstance().compare(now, scheduleTime.scheduledDate)) {
                last = scheduleTime;
            } else {
                upcoming = scheduleTime;
                break;
            }
        }
        return new MedicationPair<>(upcoming, last);
    }

    /**
     * Replaces all three caches with new ones, so in-memory completed flags set earlier are
     * dropped.
     */
    public final void refreshFromDB(Context context) {

        List<Medication> medicationList = MedicationRepository.getInstance(context).getActiveMedications(false);
        allMedScheduleItems = new ArrayList<>();
        bucketsWithMeds =
          new HashMap<>();
        medScheduleTimesMap =
          new HashMap<>();

        MedScheduleTimeRepository scheduleTimeRepository =
          MedScheduleTimeRepository.getInstance(context);
        // Builds medScheduleTimesMap from all schedule times, sorted by scheduled date
        List<ScheduleTime> schedules = MedScheduleMapper.toScheduleList(scheduleTimeRepository.loadAll());
        Collections.sort(schedules, new Comparator<ScheduleTime>() {
            @Override
            public int compare(ScheduleTime lhs, ScheduleTime rhs) {
                return lhs.scheduledDate.compareTo(rhs.scheduledDate);
            }
        });

        // Because the list is sorted ascending, a later-dated schedule overwrites an earlier one
        // of the same time of day.
        for (ScheduleTime schedule : schedules) {
            medScheduleTimesMap.put(schedule.timeOfDay, schedule);
        }

        for (Medication med : medicationList) {
            List<MedSchedule> medSchedules =
              scheduleTimeRepository.getSchedulesByMedicationId(med.id);
            if (null != medSchedules) {
                for (MedSchedule medSchedule : medSchedules) {
                    ScheduleTime
                      scheduleTime =
                      MedScheduleMapper.toSchedule(scheduleTimeRepository.findById(medSchedule.medScheduleTimeId));

                    com.torrino.companion.modules.medications.model.Medication
                      medication =
                      medicationHelper.toSummary(med);
                    // Items start untaken; getItemsForBucket fills the flag from history.
                    allMedScheduleItems.add(new MedScheduleItem(scheduleTime, medication, false));
                    // The first schedule time seen for a time of day stays as that bucket's value.
                    if (!bucketsWithMeds.containsKey(scheduleTime.timeOfDay)) {
                        bucketsWithMeds.put(scheduleTime.timeOfDay, scheduleTime);
                    }
                }
            }
        }

        sortBuckets();
    }

    /**
     * Persists item.completed as today's history for the MedSchedule whose schedule time id equals
     * the item's scheduleId, so callers set the flag before calling. Null items and items without
     * such a schedule are ignored.
     */
    public final void toggleMedicationForBucket(MedScheduleItem item) {
        if (item == null) {
            return;
        }
        long medId = item.medication.id;
        List<MedSchedule> schedules =
          MedScheduleTimeRepository.getInstance(Merlin.getAppContext())
            .getSchedulesByMedicationId(medId);
        if (null != schedules) {
            MedSchedule medSchedule = null;
            for (MedSchedule candidate : schedules) {
                if (candidate.getMedScheduleTime().id ==
                  item.schedule.scheduleId) {
                    medSchedule = candidate;
                    break;
                }
            }

            if (null != medSchedule) {
                // Today's existing history for this schedule, or null when there is none, is
                // passed on with the flag to store.
                MedScheduleHistory historyForToday = getMedScheduleHistoryForSchedule(medSchedule);
                MedScheduleHistoryRepository.getInstance(Merlin.getAppContext())
                  .insertOrUpdateHistoryForToday(
                    historyForToday,
                    medSchedule,
                    item.completed
                  );
            }
        }
    }
}
