/*
 * Fetches content changed since the last stored update, caches it, and finds the welcome video
 * among the cached records. sync formats the repository's last-update time and starts a
 * DemoFilesFetchTask on the thread pool. Its result callback maps any returned ContentItems to
 * CachedRecords and saves them in one transaction. When nothing new arrives or the request errors,
 * the outcome depends on whether a registration PDF for the device language is already cached.
 * loadWelcome reads the repository directly, on the calling thread.
 */
package com.torrino.companion.modules.welcome;

import android.content.Context;
import android.os.AsyncTask;

import com.torrino.companion.api.DemoFilesFetchTask;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.mapper.DateParser;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.greendao.repository.ContentRepositoryTask;
import com.torrino.companion.modules.welcome.content.ContentItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class WelcomeDataSourceImpl implements WelcomeDataSource {

    /**
     * Server timestamp shape: year-month-day, a colon, then 24-hour time, in ASCII digits whatever
     * the device locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);

    private final String tag = getClass().getSimpleName();

    @Override
    public void sync(final Context context, final SyncCallback callback) {

        final ContentRepository repository = ContentRepository.getInstance(context);

        // start loading content changed since the last update
        ServerRequests serverRequest = new ServerRequests();

        Date lastUpdated = repository.getLastUpdated();
        // Stays null when the repository has no last-update time, and is passed to the fetch task
        // as null.
        String lastUpdateDateTime = null;
        if (lastUpdated != null) {
            lastUpdateDateTime = dateFormat.format(lastUpdated);
        }
        // define results callback
        ResultCallback<Object> resultCallback = new ResultCallback<Object>() {
            // onStart and onFailure do nothing, so neither one reaches the SyncCallback.
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {

                // Results are told apart by type. A List carries content items, a ServerMessage
                // maps to ServerFailure, and any other result calls no callback.
                if (result instanceof List) {

                    // This is an unchecked cast: elements are taken to be ContentItems, and any
                    // other element type would throw ClassCastException in the loop below.
                    List<ContentItem> items = (List<ContentItem>) result;

                    if (items.size() > 0) {

                        // Mapped records are saved in one runInTx call, and only then is
                        // onSynced called.
                        ContentRepository repository = ContentRepository.getInstance(context);

                        // map retrieved items to records
                        List<CachedRecord> records = new ArrayList<>();
                        for (ContentItem item : items) {
                            CachedRecord record = new CachedRecord();
                            // Fields copy across one to one. The exceptions are the three time
                            // stamps, which go through DateParser.parseDate along with a column
                            // name and the record id.
                            record.contentMgmtId = item.contentMgmtId;
                            record.languageCd = item.languageCd;
                            record.screenCd = item.screenCd;
                            record.url = item.url;
                            record.type = item.type;
                            record.countryCd = item.countryCd;
                            record.label = item.label;
                            record.lastUpdtDtm = DateParser.parseDate(item.lastUpdDtm, "last_updt_dtm",
                                    record.contentMgmtId);
                            record.deletedFlg = item.deletedFlg;
                            record.startDtm = DateParser.parseDate(item.startDtm, "start_dtm",
                                    record.contentMgmtId);
                            record.endDtm = DateParser.parseDate(item.endDtm, "end_dtm",
                                    record.contentMgmtId);
                            record.version = item.version;
                            records.add(record);
                        }

                        // save retrieved records into repository
                        repository.database.daoSession.runInTx(new ContentRepositoryTask(repository, records));

                        // on sync complete call back to view
                        callback.onSynced();

                        return;
                    }

                    // An empty list means nothing changed. The sync still fails unless a
                    // registration PDF is cached for the device language code, such as "fr" on a
                    // French-language device.
                    if (ContentRepository.getInstance(context)
                            .findByLocaleAndKey(Locale.getDefault().getLanguage(), "registration",
                                    "PDF") == null) {
                        callback.onSyncError(ServiceErrorType.ResponseFailure.toString());
                        return;
                    }
                    callback.onSyncComplete();

                } else if (result instanceof ServerMessage) {
                    callback.onSyncError(ServiceErrorType.ServerFailure.toString());

                }

            }

            @Override
            public void onError(String message) {
                // fall back to cached content if it is available
                if (ContentRepository.getInstance(context)
                        .findByLocaleAndKey(Locale.getDefault().getLanguage(), "registration",
                                "PDF") == null) {
                    callback.onSyncError(ServiceErrorType.ResponseFailure.toString());
                    return;
                }
                callback.onSyncComplete();
            }
        };

        // execute request
        DemoFilesFetchTask fetchTask = new DemoFilesFetchTask(serverRequest, context, lastUpdateDateTime, resultCallback);
        // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
    }

    @Override
    public void loadWelcome(Context context, WelcomeCallback callback) {

        // Records are matched on the device language code and the Welcome key. The first record's
        // contentMgmtId becomes the video id, which VideoActivity later looks up.
        List<CachedRecord> records = ContentRepository.getInstance(context)
                .findAllByKey(Locale.getDefault().getLanguage(), "Welcome");

        if (records.size() > 0) {
            // open video screen
            callback.onVideoId(records.get(0).contentMgmtId);
        } else {
            callback.onError(ServiceErrorType.ResponseFailure.toString());
        }
    }
}
