package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.Med_ScheduleDao;
import com.torrino.companion.greendao.Med_Schedule_TimeDao;
import com.torrino.companion.holder.MedScheduleTimesChangedEvent;
import com.torrino.companion.holder.MedSchedulesChangedEvent;
import com.torrino.companion.modules.medadjustment.model.MedScheduleInput;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Provides access to medication schedule data located in the Med_Schedule_Time and Med_Schedule database tables.
 */
public final class MedScheduleTimeRepository {

    private static MedScheduleTimeRepository instance;
    final DaoSessionHolder database;
    private final Context context;

    private MedScheduleTimeRepository(final Context context) {
        this.context = context;
        database = DaoSessionHolder.getInstance(context);
    }

    /**
     * Only the first call builds the instance. Later calls ignore their context argument and
     * return that same object, so it keeps the first context for the life of the process.
     */
    public static MedScheduleTimeRepository getInstance(final Context context) {
        if (null == instance) {
            instance = new MedScheduleTimeRepository(context);
        }
        return instance;
    }

    /**
     * Insert new MedScheduleTime data into the database
     *
     * @param medicationScheduleDto schedule time data to insert
     * @return the inserted MedScheduleTime, or an empty one if the insert failed
     */
    public final MedScheduleTime insertScheduleTime(final MedicationScheduleDto medicationScheduleDto) {
        // This starts as an empty object, so a failure inside the callable still returns a
        // non-null value. Callers cannot detect failure by a null check; they have to look at the
        // fields, such as id.
        MedScheduleTime medScheduleTime = new MedScheduleTime();
        try {
            medScheduleTime = database.daoSession.callInTx(new Callable<MedScheduleTime>() {
                @Override
                public MedScheduleTime call() {

                    MedScheduleTime medScheduleTime = createScheduleTime(medicationScheduleDto);

                    // This runs only after createScheduleTime returned, so an id that fails to
                    // parse skips the event and leaves the empty object as the result.
                    EventBus.getDefault().post(new MedScheduleTimesChangedEvent());

                    return medScheduleTime;
                }
            });
        } catch (Exception e) {
            final String logString = "Error insert new Med_Schedule_Time List | Exception:" + e;
        }

        return medScheduleTime;
    }

    /**
     * Insert new MedScheduleTime data into the database
     *
     * @param medicationScheduleDtoList - schedule time data to insert
     * @return List<MedScheduleTime> - List of MedScheduleTime objects inserted into database, or null on error
     */
    public final List<MedScheduleTime> insertScheduleTimes(final List<MedicationScheduleDto> medicationScheduleDtoList) {
        // Null marks failure. An empty input list gives an empty list, not null.
        List<MedScheduleTime> medScheduleTimeList = null;
        try {
            medScheduleTimeList = database.daoSession.callInTx(new Callable<List<MedScheduleTime>>() {
                @Override
                public List<MedScheduleTime> call() {
                    List<MedScheduleTime> medScheduleTimeList = new ArrayList<>();

                    for (MedicationScheduleDto medicationScheduleDto : medicationScheduleDtoList) {
                        MedScheduleTime medScheduleTime = createScheduleTime(medicationScheduleDto);
                        medScheduleTimeList.add(medScheduleTime);
                    }

                    // One event covers the whole batch. An exception on any element leaves the
                    // loop before this line, so no event is created and the method returns null.
                    EventBus.getDefault().post(new MedScheduleTimesChangedEvent());

                    return medScheduleTimeList;
                }
            });
        } catch (Exception e) {
            final String logString = "Error insert new Med_Schedule_Time List | Exception:" + e;
        }

        return medScheduleTimeList;
    }

    /**
     * Internal method to create the MedScheduleTime and insert into database
     *
     * @param medicationScheduleDto schedule time data to insert
     * @return the inserted MedScheduleTime
     */
    final MedScheduleTime createScheduleTime(final MedicationScheduleDto medicationScheduleDto) {
        MedScheduleTime medScheduleTime = new MedScheduleTime();
        // timeSourceId must be a decimal long. Null or non-numeric text throws
        // NumberFormatException, which reaches the caller's catch. The server id becomes the row's
        // primary key.
        medScheduleTime.id = Long.parseLong(medicationScheduleDto.timeSourceId);
        medScheduleTime.medScheduleCd = medicationScheduleDto.timeSrcCd;
        medScheduleTime.scheduleStartTime = medicationScheduleDto.startTime;
        // A missing or unparsable lastUpdated leaves lastUpdtDtm null rather than failing the
        // insert. The id is used only in the log text.
        medScheduleTime.lastUpdtDtm = parseDate(medicationScheduleDto.lastUpdated, "med_schedule_time_last_update_dtm", medScheduleTime.id);

        database.daoSession.medScheduleTimeDao.insertOrReplace(medScheduleTime);

        return medScheduleTime;
    }

    /**
     * Replaces the MedSchedules of a medication: deletes the existing ones and inserts the given ones
     *
     * @param medScheduleInputList schedules to insert
     * @param medicationId         medication whose schedules are replaced
     * @return List<MedSchedule>, or null on error
     */
    public final List<MedSchedule> insertSchedules(final List<MedScheduleInput> medScheduleInputList, final Long medicationId) {
        // Null marks failure, including a parse error on any item.
        List<MedSchedule> medScheduleList = null;

        try {
            medScheduleList = database.daoSession.callInTx(new Callable<List<MedSchedule>>() {
                @Override
                public List<MedSchedule> call() {
                    // Delete the original Med_Schedule entries for this medicationId
                    QueryBuilder.internalCreate(database.daoSession.medScheduleDao).where(Med_ScheduleDao.Properties.MedicationSrcId.eq(medicationId)).buildDelete().executeDeleteWithoutDetachingEntities();

                    List<MedSchedule> medScheduleList = new ArrayList<>();

                    // The clearing step above runs before this loop inside the same callable. An
                    // empty input list therefore leaves the medication with no schedules and
                    // returns an empty list.
                    for (MedScheduleInput item : medScheduleInputList) {
                        MedSchedule medSchedule = new MedSchedule();
                        // id, medScheduleTimeId and frequency must all be decimal longs, and one
                        // bad item ends the loop with an exception. Only lastUpdateDtm may be
                        // missing.
                        medSchedule.id = Long.parseLong(item.id);
                        medSchedule.medScheduleTimeId = Long.parseLong(item.medScheduleTimeId);
                        medSchedule.lastUpdtDtm = parseDate(item.lastUpdateDtm, "med_schedule_last_update_dtm", medSchedule.id);
                        medSchedule.medicationId = Long.parseLong(item.frequency);
                        database.daoSession.medScheduleDao.insertOrReplace(medSchedule);
                        medScheduleList.add(medSchedule);
                    }
                    return medScheduleList;
                }
            });

            // The event is created outside the callable, and only after the callable returned
            // normally.
            EventBus.getDefault().post(new MedSchedulesChangedEvent());
        } catch (Exception e) {
            final String logString = "Error insert new Med_Schedule List | Exception:" + e;
        }

        return medScheduleList;
    }

    /**
     * Queries MedSchedule table and returns list of MedSchedules by medicationId
     *
     * @param medicationId - Medication Id to get MedSchedules fro
     * @return List<MedSchedule>, or null if none is found
     */
    public final List<MedSchedule> getSchedulesByMedicationId(long medicationId) {
        // No match gives null, not an empty list, so callers must check for null before iterating.
        List<MedSchedule> resultSet = QueryBuilder.internalCreate(database.daoSession.medScheduleDao)
                .where(Med_ScheduleDao.Properties.MedicationSrcId.eq(medicationId)).build().list();

        if (resultSet.size() > 0) {
            return resultSet;
        }

        return null;
    }

    /**
     * Queries MedScheduleTime with the requested id.
     *
     * @param id - Med_Schedule_Time table ID
     * @return MedScheduleTime if data is found, otherwise null
     */
    public final MedScheduleTime findById(final long id) {
        // Id is the primary key, so at most one row is expected; the first row is taken.
        List<MedScheduleTime> resultSet = QueryBuilder.internalCreate(database.daoSession.medScheduleTimeDao)
                .where(Med_Schedule_TimeDao.Properties.medScheduleTimeSrcId.eq(id)).build().list();

        if (resultSet.size() > 0) {
            return resultSet.get(0);
        }

        return null;
    }

    /**
     * Queries Med_Schedule_Time for the given label pattern and returns the first result
     *
     * @return MedScheduleTime if data is found, otherwise null
     */
    public final MedScheduleTime findByName(final String timeLabel) {
        // timeLabel is used as a LIKE pattern, so % and _ act as wildcards, and "Morning%" matches
        // by prefix. The match is made on medScheduleCd, and only the first row in result
        // order is returned.
        List<MedScheduleTime> resultSet = QueryBuilder.internalCreate(database.daoSession.medScheduleTimeDao)
                .where(new WhereCondition.PropertyCondition(Med_Schedule_TimeDao.Properties.medScheduleCd, " LIKE ?", timeLabel)).build().list();

        if (resultSet.size() > 0) {
            return resultSet.get(0);
        }

        return null;
    }

    /**
     * Returns all MedicationSchedule objects
     *
     * @return all MedScheduleTime rows
     */
    public final List<MedScheduleTime> loadAll() {
        return QueryBuilder.internalCreate(database.daoSession.medScheduleTimeDao)
                .build()
                .list();
    }

    /**
     * Returns date with latest date
     *
     * @return date or null
     */
    public final Date getLastUpdateDate() {
        final List<MedScheduleTime> resultSet = QueryBuilder.internalCreate(database.daoSession.medScheduleTimeDao)
                .orderDesc(Med_Schedule_TimeDao.Properties.lastUpdtDtm)
                .distinct()
                .build()
                .list();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    /**
     * HELPER METHODS
     **/

    /**
     * Converts date string string into Date object
     *
     * @param date  string representation of date
     * @param name  of the medication field
     * @param operation ID for message logging
     * @return parsed Date if available, otherwise null
     */
    static Date parseDate(final String date, final String name, final long operation) {

        // A value that fails the isNotBlank check and a value that does not fit the pattern both yield
        // null, so callers cannot tell the two cases apart.
        if (StringUtils.isNotBlank(date)) {
            try {
                // A colon, not a space or 'T', separates the day from the hour in this pattern.
                // The value is read as UTC.
                return DateUtils.parseUtcDateTime(date, "yyyy-MM-dd:HH:mm:ss");
            } catch (final Exception e) {


                final String logString = "Unable to parse med_schedule_time info date: "
                        + name + " (date format: yyyy-MM-dd:HH:mm:ss); "
                        + "setting med_schedule_time_src_id " + operation + " " + name + " to null"
                        + " - Exception:"
                        + e;
            }
        } else {

            final String logString = "med_schedule_time info date: "
                    + name + " not available for parsing; "
                    + "setting med_schedule_time_src_id " + operation + " " + name + " to null";

        }
        return null;
    }
}
