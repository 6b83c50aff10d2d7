/*
 * Answers the presenter's two home-screen loads from local storage: the current login, and a
 * reading summary built from greenDAO reading queries. Both methods call their listener
 * synchronously before returning, so the caller's callback runs on the same thread. The summary
 * combines a seven-day count of days with readings and the time of the newest reading overall.
 */
package com.torrino.companion.modules.home.landing;

import org.greenrobot.greendao.query.QueryBuilder;

import android.content.Context;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.ReadingDao;
import com.torrino.companion.greendao.TimeWindow;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.home.timing.TimedValue;
import com.torrino.companion.util.DateUtils;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class HomeDataRepository implements HomeRepository {
    private final String tag = getClass().getSimpleName();
    private HomeView view = null;
    private ApiService api = null;

    HomeDataRepository(HomeView view) {
        this.view = view;
        this.api = new ServerRequests();
    }

    @Override
    public void loadAccount(Context context, AccountListener accountListener) {
        // A stored current login is the only success path; with none, the listener receives the
        // server-failure error text instead.
        Login login = LoginRepository.getInstance(context).getCurrentLogin();
        if(null != login) {
            accountListener.onAccountLoaded(login);
            return;
        }

        accountListener.onError(ServiceErrorType.ServerFailure.toString());
    }

    @Override
    public void loadHomeSummary(Context context, HomeSummaryCallback callback) {
        ReadingRepository readingRepository = ReadingRepository.getInstance(context);
        // endDate is the start of tomorrow, so the range ends after today. If today is day 10,
        // endDate is day 11, startDate is day 4, and the query covers days 4 through 10.
        final LocalDate endDate = DateUtils.toLocalDate(new DateTime().toDate()).plusDays(1);

        /** seven days back from the end of the range **/
        final LocalDate startDate = endDate.minusDays(7);

        QueryBuilder<TimeWindow> readingsQuery = readingRepository.database.daoSession.readingDao.queryBuilder().orderAsc(ReadingDao.Properties.TimeTakenDtm);
        // Both bounds are epoch millis at local midnight; the query keeps readings taken between
        // them, oldest first.
        readingsQuery.where(ReadingDao.Properties.TimeTakenDtm.between(Long.valueOf(startDate.toDateTimeAtStartOfDay().getMillis()), Long.valueOf(endDate.toDateTimeAtStartOfDay().getMillis())));
        List<TimeWindow> readings = readingsQuery.build().list();

        final TimedValue summary  = new TimedValue();

        if(readings.size() > 0) {
            /** count the distinct days that have at least one reading **/
            HashMap<LocalDate, Integer> dayMap = new HashMap<>();
            // Several readings on one local day count once. For example, three on Monday and one
            // on Tuesday give value 2.
            for(TimeWindow reading : readings) {
                // Days are keyed by local date; only the key set matters, and the stored 1 is
                // never read.
                LocalDate date = DateUtils.toLocalDate(reading.timeTakenDtm);
                if(!dayMap.containsKey(date)) {
                    dayMap.put(date, 1);
                }
            }
            // value holds the number of days with readings in the range, or 0 when there are
            // none.
            summary.value = dayMap.size();
        } else {
            summary.value = 0;
        }

        // The newest reading is taken from the whole table, not just the seven-day range, so
        // timestamp can be older than a week even when value is 0.
        List<TimeWindow> allReadings = readingRepository.database.daoSession.readingDao.queryBuilder().orderDesc(ReadingDao.Properties.TimeTakenDtm).distinct().build().list();
        final TimeWindow latestReading = allReadings.size() > 0 ? allReadings.get(0) : null;

        if(null != latestReading) {
            summary.timestamp = latestReading.timeTakenDtm;
        } else {
            summary.timestamp = null;
        }

        callback.onSummaryLoaded(summary);
    }
}
