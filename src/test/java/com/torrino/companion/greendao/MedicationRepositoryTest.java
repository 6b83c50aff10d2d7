/*
 * Feeds MedicationRepository acknowledgements built by ack, each carrying one schedule. The tests
 * check which medications count as active today, that a batch with an unreadable schedule is not
 * reported as saved, and that a schedule gets one history row per day which later marks update.
 * Change dates are computed from LocalDate.now, so the cases hold on whatever day the test runs.
 */
package com.torrino.companion.greendao;

import android.content.Context;

import com.torrino.companion.TestSupport;
import com.torrino.companion.greendao.repository.MedScheduleHistoryRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medadjustment.model.MedScheduleInput;
import com.torrino.companion.util.DateUtils;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MedicationRepositoryTest {

    private Context context;

    @Before
    public void setUp() {
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void activeMedicationsFollowTheLatestChangeWindowAndThePrnFlag() {
        MedicationRepository repository = MedicationRepository.getInstance(context);
        repository.insertMedications(Arrays.asList(
                ack(1, "Digoxin", "STOP", -1, null, "0", "2024-01-01:00:00:00"),
                ack(2, "bisoprolol", "CHANGE", -5, 5, "0", "2024-01-02:00:00:00"),
                ack(3, "Aspirin", "NEW", -1, null, "0", "2024-01-03:00:00:00"),
                ack(4, "Warfarin", "HOLD", 1, null, "0", "2024-01-04:00:00:00"),
                ack(5, "Metformin", "CHANGE", -10, 0, "0", "2024-01-05:00:00:00"),
                ack(6, "Calcium", "NEW", -1, null, "1", "2024-01-06:00:00:00"),
                ack(7, "Insulin", "NEW", 2, null, "0", "2024-01-07:00:00:00"),
                ack(8, "Lisinopril", "RESUME", -1, null, "0", "2023-12-31:00:00:00")));

        // Aspirin and Lisinopril started yesterday, bisoprolol's change runs from five days ago to
        // five days ahead, Warfarin's hold starts tomorrow, and Calcium carries PRN flag "1".
        // Digoxin's stop began yesterday, Metformin's change ended today and Insulin starts in two
        // days, so none of those three appears. Names are ordered alphabetically regardless of
        // case.
        assertEquals(Arrays.asList("Aspirin", "bisoprolol", "Calcium", "Lisinopril", "Warfarin"),
                names(repository.getActiveMedications(true)));
        // Excluding PRN medications drops Calcium alone.
        assertEquals(Arrays.asList("Aspirin", "bisoprolol", "Lisinopril", "Warfarin"),
                names(repository.getActiveMedications(false)));
        // The newest lastUpdtDtm of all eight, Insulin's, is returned even though Insulin is not
        // active.
        assertEquals(DateUtils.parseUtcDateTime("2024-01-07:00:00:00", "yyyy-MM-dd:HH:mm:ss"),
                repository.getLastUpdateDate());
    }

    @Test
    public void aMedicationWithAScheduleThatCannotBeReadIsNotReportedAsSaved() {
        MedChangeAck unreadable = ack(9, "Atenolol", "NEW", -1, null, "0", "2024-01-09:00:00:00");
        // "S-209" replaces the numeric "209" that ack would give. The whole call then returns
        // null, even though Aspirin's schedule is valid.
        unreadable.medSchedules.get(0).id = "S-209";
        assertNull(MedicationRepository.getInstance(context).insertMedications(Arrays.asList(
                ack(3, "Aspirin", "NEW", -1, null, "0", "2024-01-03:00:00:00"), unreadable)));
    }

    @Test
    public void todaysHistoryOfAScheduleIsWrittenOnceAndUpdated() {
        MedicationRepository.getInstance(context).insertMedication(ack(3, "Aspirin", "NEW", -1, null, "0", "2024-01-03:00:00:00"));
        MedScheduleTimeRepository scheduleRepository = MedScheduleTimeRepository.getInstance(context);
        MedSchedule schedule = scheduleRepository.getSchedulesByMedicationId(3).get(0);
        assertEquals(3, schedule.medicationId);
        MedScheduleHistoryRepository historyRepository = MedScheduleHistoryRepository.getInstance(context);

        // Passing null creates today's row marked taken. Passing the returned row back with false
        // updates that row instead of adding a second.
        MedScheduleHistory taken = historyRepository.insertOrUpdateHistoryForToday(null, schedule, true);
        historyRepository.insertOrUpdateHistoryForToday(taken, schedule, false);

        // Clearing the history DAO's cache and the schedule's loaded list makes getHistories query
        // the stored rows.
        historyRepository.database.daoSession.medScheduleHistoryDao.detachAll();
        schedule.resetHistories();
        List<MedScheduleHistory> histories = schedule.getHistories();
        assertEquals(1, histories.size());
        MedScheduleHistory history = histories.get(0);
        assertEquals(Long.valueOf(schedule.id), history.medScheduleId);
        assertFalse(history.taken);
        assertTrue(DateUtils.isToday(history.historyDate));
    }

    /**
     * Source ids derive from id: the change is 100 + id and the schedule 200 + id, so id 3 gives
     * 103 and 203, and frequency is the id as text. Change dates are today plus the given days in
     * yyyy-MM-dd, and a null stopInDays leaves changeDate null.
     */
    private static MedChangeAck ack(long id, String name, String adjustment, int startInDays, Integer stopInDays,
            String prnFlag, String lastUpdate) {
        MedChangeAck ack = new MedChangeAck();
        ack.medicationSrcId = String.valueOf(id);
        ack.drugName = name;
        // Every medication gets the same fixed past start and end, so only the change fields
        // separate the cases.
        ack.startDate = "2023-12-01:00:00:00";
        ack.endDate = "2023-12-01:00:00:00";
        ack.prnFlag = prnFlag;
        ack.medicationChangeSrcId = String.valueOf(100 + id);
        ack.changeName = adjustment;
        ack.changeStartDate = LocalDate.now().plusDays(startInDays).toString();
        ack.changeDate = stopInDays == null ? null : LocalDate.now().plusDays(stopInDays).toString();
        ack.lastUpdtDtm = lastUpdate;
        MedScheduleInput schedule = new MedScheduleInput();
        schedule.id = String.valueOf(200 + id);
        schedule.medScheduleTimeId = "1";
        schedule.lastUpdateDtm = lastUpdate;
        schedule.frequency = String.valueOf(id);
        ack.medSchedules = Collections.singletonList(schedule);
        return ack;
    }

    private static List<String> names(List<Medication> medications) {
        List<String> names = new ArrayList<>();
        for (Medication medication : medications) {
            names.add(medication.name);
        }
        return names;
    }
}
