package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.MedScheduleHistory;
import com.torrino.companion.holder.MedScheduleHistoryUpdatedEvent;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;

/**
 * A state-less repository which provides API for application cache.
 */
public final class MedScheduleHistoryRepository {

    private final String tag = getClass().getSimpleName();
    private final Context context;
    private static MedScheduleHistoryRepository instance;
    public final DaoSessionHolder database;

    public static MedScheduleHistoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MedScheduleHistoryRepository(context);
        }
        return instance;
    }

    private MedScheduleHistoryRepository(Context context) {
        this.context = context;
        this.database = DaoSessionHolder.getInstance(this.context);
    }

    /**
     * reset/set the db data for current day
     * @param medScheduleHistory MedScheduleHistory
     * @param medScheduleTmp MedSchedule
     * @param taken boolean
     * @return the saved MedScheduleHistory, or null on error
     */
    public MedScheduleHistory insertOrUpdateHistoryForToday(
        final MedScheduleHistory medScheduleHistory, final MedSchedule medScheduleTmp, final Boolean taken) {

        // Stays null if the call throws, so a failed save is not mistaken for a saved entry.
        MedScheduleHistory medScheduleHistoryTmp = null;
        try {
            medScheduleHistoryTmp = database.daoSession
                .callInTx(new Callable<MedScheduleHistory>() {
                    public MedScheduleHistory call() {
                        MedScheduleHistory medScheduleHistoryTmp = doInsertOrUpdate(medScheduleHistory, medScheduleTmp, taken);
                        // The event is posted inside the callable, before callInTx() returns to this
                        // method.
                        EventBus.getDefault().post(new MedScheduleHistoryUpdatedEvent());

                        return medScheduleHistoryTmp;
                    }
                });
        } catch (Exception e) {
        }

        return medScheduleHistoryTmp;
    }

    /**
     * reset data in db based on med schedule and med schedule history
     * @param medScheduleHistory MedScheduleHistory
     * @param medScheduleTmp MedSchedule
     * @param taken boolean
     * @return MedScheduleHistory
     */
    final MedScheduleHistory doInsertOrUpdate(
        MedScheduleHistory medScheduleHistory, MedSchedule medScheduleTmp, Boolean taken) {

        // A null history means a new entry is built and written.
        if (medScheduleHistory == null) {
            medScheduleHistory = new MedScheduleHistory();
        }

        // medScheduleTmp is required: its id becomes both medScheduleSrcId and medScheduleId.
        if (medScheduleTmp == null) {
            throw new DaoException(
                "To-one property 'med_schedule_src_id' has not-null constraint; cannot set to-one to null");
        }


        // Link, medScheduleSrcId and medScheduleId are set together under the entity's lock, so
        // medScheduleId always equals medScheduleSrcId afterwards.
        synchronized (medScheduleHistory) {
            medScheduleHistory.medSchedule = medScheduleTmp;
            medScheduleHistory.medScheduleSrcId = medScheduleTmp.id;
            medScheduleHistory.medScheduleId = medScheduleHistory.medScheduleSrcId;
        }

        medScheduleHistory.medScheduleSrcId = medScheduleTmp.id;
        // Set on every call, so updating an existing entry replaces its date with the value
        // returned at call time.
        medScheduleHistory.historyDate = DateTime.now().toDate();
        medScheduleHistory.taken = taken;

        // New and existing entries both go through the same insertOrReplace() call on the history DAO.
        database.daoSession.medScheduleHistoryDao.insertOrReplace(medScheduleHistory);

        return medScheduleHistory;
    }
}
