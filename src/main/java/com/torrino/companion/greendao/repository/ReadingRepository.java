package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.ReadingDao;
import com.torrino.companion.greendao.TimeWindow;
import com.torrino.companion.modules.home.model.ReadingItem;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Readings are stored as TimeWindow rows.
 */
public final class ReadingRepository {

    public final DaoSessionHolder database;
    private final Context context;
    private final String TAG = getClass().getSimpleName();

    private static ReadingRepository instance;

    private ReadingRepository(final Context context) {
        this.context = context;
        database = DaoSessionHolder.getInstance(context);
    }

    public static ReadingRepository getInstance(final Context context) {
        if (null == instance) {
            instance = new ReadingRepository(context);
        }
        return instance;
    }

    /**
     * Queries Reading and returns the latest update date
     *
     * @return latest update date or null
     */
    public final Date getLastReadingDate() {
        // This returns lastUpdtDtm, which insertReadings fills from lastUpdateDtm.
        final List<TimeWindow> resultSet = QueryBuilder.internalCreate(database.daoSession.readingDao)
                .orderDesc(ReadingDao.Properties.LastUpdtDtm)
                .distinct()
                .build()
                .list();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    /**
     * Inserts the given readings into the Reading table
     *
     * @return collection of inserted objects, or null on error
     */
    public final List<TimeWindow> insertReadings(final List<ReadingItem> readings) {
        try {
            List<TimeWindow> objectResult = database.daoSession.callInTx(new Callable<List<TimeWindow>>() {
                @Override
                public List<TimeWindow> call() {
                    List<TimeWindow> resultSet = new ArrayList<>();
                    for (final ReadingItem reading : readings) {
                        TimeWindow timeWindow = new TimeWindow();
                        // readingId must be a decimal long. One bad id makes the whole method
                        // return null.
                        timeWindow.id = Long.parseLong(reading.readingId);
                        // readingId is passed as text only for the log message. A missing date
                        // leaves the field null.
                        timeWindow.lastUpdtDtm = parseDate(reading.lastUpdateDtm, "ReadingLastUpdtDate", reading.readingId);
                        timeWindow.timeTakenDtm = parseDate(reading.timeTakenAtDtm, "ReadingTimeTakenAtDate", reading.readingId);
                        database.daoSession.readingDao.insertOrReplace(timeWindow);

                        resultSet.add(timeWindow);
                    }

                    return resultSet;
                }
            });

            return objectResult;
        } catch (final Exception e) {
            final String logString = "Error insert new readings | Error:" + e;

            return null;
        }
    }

    /* *******************************
    * Helper methods
    ********************************** */

    /**
     * Converts date string string into Date object
     *
     * @param date      string representation of date
     * @param name      of the user info dateField
     * @param operation of the object being processed
     * @return parsed Date if available, otherwise null
     */
    static Date parseDate(final String date, final String name, final String operation) {

        // A value that fails the isNotBlank check or does not fit yyyy-MM-dd:HH:mm:ss gives null. The
        // value is read as UTC.
        if (StringUtils.isNotBlank(date)) {
            try {
                return DateUtils.parseUtcDateTime(date, "yyyy-MM-dd:HH:mm:ss");
            } catch (final Exception e) {


                final String logString = "Unable to parse TeamMemeber info date: "
                        + name + " (date format: yyyy-MM-dd:HH:mm:ss); "
                        + "setting Reading_Src_ID " + operation + " " + name + " to null"
                        + " - Exception:"
                        + e;
            }
        } else {

            final String logString = "TeamMember info date: "
                    + name + " not available for parsing; "
                    + "setting Reading_Src_ID " + operation + " " + name + " to null";
        }
        return null;
    }
}
