package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.Med_ScheduleDao;
import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.MedicationDao;
import com.torrino.companion.greendao.Medication_ChangeDao;
import com.torrino.companion.holder.BooleanHolder;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medadjustment.model.MedChangeType;
import com.torrino.companion.modules.medadjustment.model.MedScheduleInput;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This is a singleton like the other repositories. The context from the first getInstance call is
 * the one kept.
 */
public final class MedicationRepository {

    private static MedicationRepository instance;
    public
    final DaoSessionHolder database;
    private final Context context;
    private final String logTag = getClass().getSimpleName();

    private MedicationRepository(final Context context) {
        this.context = context;
        database = DaoSessionHolder.getInstance(context);
    }

    public static MedicationRepository getInstance(final Context context) {
        if (null == instance) {
            instance = new MedicationRepository(context);
        }
        return instance;
    }

    /**
     * Insert new Medication data into the database
     *
     * @param medChangeAck medication data to insert
     * @return the inserted Medication, or null on error
     */
    public final Medication insertMedication(final MedChangeAck medChangeAck) {

        try {
            // The Medication row, its change row and its schedules are all written from this
            // single callable.
            Medication medication = database.daoSession.callInTx(new Callable<Medication>() {
                @Override
                public Medication call() {
                    return createMedication(medChangeAck);
                }
            });

            // Notify subscribers that the medications were updated
            EventBus.getDefault().post(new BooleanHolder(true));

            return medication;

        } catch (Exception e) {
            final String logString = "Error insert new Medication | Exception:" + e;
        }
        // Any exception gives null, including a NumberFormatException from an id or the prnFlag.
        return null;
    }

    /**
     * Returns date with latest date
     *
     * @return date or null
     */
    public final Date getLastUpdateDate() {
        final List<MedicationChange> resultSet = QueryBuilder.internalCreate(database.daoSession.medicationChangeDao)
                .orderDesc(Medication_ChangeDao.Properties.LastUpdtDtm)
                .distinct()
                .build()
                .list();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    /**
     * Insert collection of Medication data
     *
     * @param medChangeAckList medication data to insert
     * @return the inserted Medications, or null on error
     */
    public final List<Medication> insertMedications(final List<MedChangeAck> medChangeAckList) {
        try {
            // An exception on any element ends the loop, and the whole list result becomes null.
            List<Medication> objectResult = database.daoSession.callInTx(new Callable<List<Medication>>() {
                @Override
                public List<Medication> call() {
                    List<Medication> medications = new ArrayList<>();
                    for (final MedChangeAck medChangeAck : medChangeAckList) {
                        Medication medication = createMedication(medChangeAck);
                        medications.add(medication);
                    }

                    return medications;
                }
            });

            // Notify subscribers that the medications were updated
            EventBus.getDefault().post(new BooleanHolder(true));

            return objectResult;
        } catch (final Exception e) {
            final String logString = "Error insert new Medication List | Exception:" + e;
        }

        return null;
    }

    /**
     * Internal method to create Medication that is used by multiple methods
     *
     * @param medChangeAck medication data to insert
     * @return the inserted Medication
     */
    final Medication createMedication(MedChangeAck medChangeAck) {

        Medication medication = new Medication();
        // medicationSrcId must be a decimal long. It becomes the primary key, and also the key
        // under which the change and schedule rows are cleared below.
        medication.id = Long.parseLong(medChangeAck.medicationSrcId);
        medication.name = medChangeAck.drugName;
        medication.tradeName = medChangeAck.dosage;
        medication.createDtm = parseDate(medChangeAck.startDate, "medicationCreateDate", medication.id);
        final String prnFlag = medChangeAck.prnFlag;
        final long medicationId = medication.id;
        // prnFlag is read as an integer: "0" gives false and any other integer gives true. Null or
        // non-numeric text throws NumberFormatException, which ends the whole insert. The result
        // is stored in prnFlag.
        Boolean prn = Integer.valueOf(prnFlag).intValue() != 0;
        if (prn == null) {
            prn = Boolean.FALSE;
            final String logString = "Unable to parse medication info boolean: medicationPRNFlg"
                    + " setting notification_message_store_src_id " + medicationId + " "
                    + "medicationPRNFlg to false";
        }
        medication.prnFlag = prn;
        medication.displayDate = parseDate(medChangeAck.endDate, "medicationDisplayDate", medication.id);
        database.daoSession.medicationDao.insertOrReplace(medication);

        /**
         * First delete previous data that could possibly be replaced with the new medication information
         */
        QueryBuilder.internalCreate(database.daoSession.medicationChangeDao).where(Medication_ChangeDao.Properties.MedicationSrcId.eq(medChangeAck.medicationSrcId)).buildDelete().executeDeleteWithoutDetachingEntities();

        MedicationChange medicationChange = new MedicationChange();
        // medicationChangeSrcId must also be a decimal long, or the insert stops after the
        // Medication row was written.
        medicationChange.id = Long.parseLong(medChangeAck.medicationChangeSrcId);
        medicationChange.adjustmentCd = medChangeAck.changeName;
        // A dose value that fails the isNotBlank check becomes null. Non-numeric text throws instead.
        medicationChange.dose = toDoubleOrNull(medChangeAck.dose);
        medicationChange.unit = medChangeAck.unit;
        medicationChange.frequency = medChangeAck.frequencyCd;
        // These two fields use the date-only pattern yyyy-MM-dd. getActiveMedications treats
        // changeDate as the first day the change is in effect and stopDate as the stop day.
        medicationChange.changeDate = parseDateOnly(medChangeAck.changeStartDate, "medicationChangeChangeDate", medicationChange.id);
        medicationChange.comments = medChangeAck.route;
        medicationChange.frequencyDesc = medChangeAck.reason;
        medicationChange.stopDate = parseDateOnly(medChangeAck.changeDate, "medicationChangeStopDate", medicationChange.id);
        // This field is set again to medication.id below.
        medicationChange.medicationSrcId = Long.parseLong(medChangeAck.medicationSrcId);
        // getLastUpdateDate returns this field.
        medicationChange.lastUpdtDtm = parseDate(medChangeAck.lastUpdtDtm, "medicationChangeLastUpdtDate", medicationChange.id);
        medicationChange.quantity = toDoubleOrNull(medChangeAck.newDose);
        medicationChange.dosageFormUnitCd = medChangeAck.note;
        synchronized (medicationChange) {
            medicationChange.medication = medication;
            medicationChange.medicationSrcId = medication.id;
            medicationChange.medication__resolvedKey = medicationChange.medicationSrcId;
        }
        database.daoSession.medicationChangeDao.insertOrReplace(medicationChange);

        /**
         * First delete previous data that could possibly be replaced with the new medication information
         */
        QueryBuilder.internalCreate(database.daoSession.medScheduleDao).where(Med_ScheduleDao.Properties.MedicationSrcId.eq(medChangeAck.medicationSrcId)).buildDelete().executeDeleteWithoutDetachingEntities();

        /**
         * Iterates through list of medSchedules and creates each object.
         */

        if (medChangeAck.medSchedules != null && !medChangeAck.medSchedules.isEmpty()) {
            // A failure in any schedule is passed on, so the caller's transaction rolls back and
            // reports null. A null or empty medSchedules list skips this block, leaving the
            // medication with no schedules after the clearing step above.
            try {
                database.daoSession.callInTx(new Callable<List<MedSchedule>>() {
                    @Override
                    public List<MedSchedule> call() {
                        List<MedSchedule> medSchedules = new ArrayList<>();
                        for (final MedScheduleInput medScheduleInput : medChangeAck.medSchedules) {
                            MedSchedule medSchedule = new MedSchedule();
                            // id, medScheduleTimeId and frequency must be decimal longs.
                            medSchedule.id = Long.parseLong(medScheduleInput.id);
                            medSchedule.medScheduleTimeId = Long.parseLong(medScheduleInput.medScheduleTimeId);
                            medSchedule.lastUpdtDtm = parseDate(medScheduleInput.lastUpdateDtm, "med_schedule_last_update_dtm", medSchedule.id);
                            medSchedule.medicationId = Long.parseLong(medScheduleInput.frequency);
                            database.daoSession.medScheduleDao.insertOrReplace(medSchedule);
                            medSchedules.add(medSchedule);
                        }

                        return medSchedules;
                    }
                });
            } catch (Exception e) {
                final String logString = "Error insert new Med_Schedule List | Exception:" + e;
                throw new IllegalStateException(logString, e);
            }
        }

        return medication;
    }

    /**
     * Returns the medications whose latest change is in effect today, ordered by name.
     *
     * @param includePrn whether medications flagged as PRN are included
     * @return collection of Medication Objects
     */
    public final List<Medication> getActiveMedications(boolean includePrn) {
        // Select the most recently updated MedicationChange of each medication

        List<MedicationChange> resultChange = QueryBuilder.internalCreate(database.daoSession.medicationChangeDao)
                .where(new WhereCondition.StringCondition("medication_change_src_id in (select t1.medication_change_src_id from medication__change t1 join (select medication_src_id, max(last_updt_dtm) as last_updt_dtm from medication__change group by medication_src_id) t2 on t1.medication_src_id = t2.medication_src_id and t1.last_updt_dtm = t2.last_updt_dtm)"))
                .build()
                .list();

        // This collects the medication ids whose latest change passes one of the two rules below.
        // A change without changeDate is never listed. Ties on the maximum last_updt_dtm can add an
        // id twice, which the IN condition tolerates.
        List<Long> medicationIdList = new ArrayList<>();

        final LocalDate today = DateUtils.toLocalDate(new Date());

        for (MedicationChange medicationChange : resultChange) {
            // Both dates are cut to local midnight, so the time of day does not matter. The window
            // is [changeDate, stopDate): with a start on the 1st and a stop on the 10th, the
            // medication is listed from the 1st through the 9th.
            if (null != medicationChange.changeDate && null != medicationChange.stopDate) {
                final String logString = String.format("changeDate: %s ; stopDate : %s", medicationChange.changeDate.toString(), medicationChange.stopDate.toString());
                Calendar displayStartDateCalendar = Calendar.getInstance();
                displayStartDateCalendar.setTime(medicationChange.changeDate);
                displayStartDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                displayStartDateCalendar.set(Calendar.MINUTE, 0);
                displayStartDateCalendar.set(Calendar.SECOND, 0);
                displayStartDateCalendar.set(Calendar.MILLISECOND, 0);
                Calendar displayEndDateCalendar = Calendar.getInstance();
                displayEndDateCalendar.setTime(medicationChange.stopDate);
                displayEndDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                displayEndDateCalendar.set(Calendar.MINUTE, 0);
                displayEndDateCalendar.set(Calendar.SECOND, 0);
                displayEndDateCalendar.set(Calendar.MILLISECOND, 0);
                final LocalDate startDate = DateUtils.toLocalDate(displayStartDateCalendar.getTime());
                final LocalDate endDate = DateUtils.toLocalDate(displayEndDateCalendar.getTime());
                // In effect from the change date up to, but not including, the stop date
                if (today.toDate().compareTo(startDate.toDate()) >= 0 && today.toDate().before(endDate.toDate())) {
                    medicationIdList.add(medicationChange.medicationSrcId);
                }
            }

            if (null != medicationChange.changeDate && null == medicationChange.stopDate) {
                Calendar displayStartDateCalendar = Calendar.getInstance();
                displayStartDateCalendar.setTime(medicationChange.changeDate);
                displayStartDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                displayStartDateCalendar.set(Calendar.MINUTE, 0);
                displayStartDateCalendar.set(Calendar.SECOND, 0);
                displayStartDateCalendar.set(Calendar.MILLISECOND, 0);
                final LocalDate startDate = DateUtils.toLocalDate(displayStartDateCalendar.getTime());
                // adjustmentCd is matched to a MedChangeType constant, ignoring case; no match gives null.
                final MedChangeType medChangeType = EnumUtils.valueOfIgnoreCase(MedChangeType.class, medicationChange.adjustmentCd);
                // A HOLD or STOP keeps the medication listed only until the change date
                boolean displayPredicate;
                // A HOLD or STOP is listed only before its day starts. Every other type, or an
                // unknown code, is listed from its start day onward, with no end.
                if (MedChangeType.HOLD.equals(medChangeType)
                        || MedChangeType.STOP.equals(medChangeType)) {
                    displayPredicate = today.toDate().before(startDate.toDate());
                } else {
                    displayPredicate = today.toDate().compareTo(startDate.toDate()) >= 0;
                }
                if (displayPredicate) {
                    medicationIdList.add(medicationChange.medicationSrcId);
                }
            }
        }

        List<Medication> objectResult = new ArrayList<>();

        // An empty id list skips the query, so the result is an empty list, never null.
        if (medicationIdList.size() > 0) {
            QueryBuilder queryBuilder = QueryBuilder.internalCreate(database.daoSession.medicationDao);
            if (includePrn) {
                queryBuilder.where(MedicationDao.Properties.MedicationSrcId.in(medicationIdList));
            } else {
                queryBuilder.where(MedicationDao.Properties.MedicationSrcId.in(medicationIdList), MedicationDao.Properties.PrnFlag.eq(false));
            }

            // NOCASE sorts "aspirin" next to "Aspirin" instead of after every name that starts
            // with a capital letter.
            queryBuilder.orderRaw(MedicationDao.Properties.DrugName.columnName + " COLLATE NOCASE");
            objectResult = queryBuilder.build().list();
        }

        return objectResult;
    }

    /* *******************************
    * Helper methods
    ********************************** */

    /**
     * Converts date string string into Date object
     *
     * @param date      string representation of date
     * @param name      of the medication field
     * @param operation ID for message logging
     * @return parsed Date if available, otherwise null
     */
    static Date parseDate(final String date, final String name, final long operation) {

        if (StringUtils.isNotBlank(date)) {
            try {
                return DateUtils.parseUtcDateTime(date, "yyyy-MM-dd:HH:mm:ss");
            } catch (final Exception e) {


                final String logString = "Unable to parse medication info date: "
                        + name + " (date format: yyyy-MM-dd:HH:mm:ss); "
                        + "setting notification_message_store_src_id " + operation + " " + name + " to null"
                        + " - Exception:"
                        + e;
            }
        } else {

            final String logString = "medication info date: "
                    + name + " not available for parsing; "
                    + "setting notification_message_store_src_id " + operation + " " + name + " to null";
        }
        return null;
    }

    /**
     * Converts date string string into Date object
     *
     * @param date      string representation of date
     * @param name      of the field being populated
     * @param operation ID for message logging
     * @return parsed Date if available, otherwise null
     */
    static Date parseDateOnly(final String date, final String name, final long operation) {

        // Unlike parseDate, this uses DateUtils.parseDateTime with a date-only pattern. A missing
        // or mismatched value gives null.
        if (StringUtils.isNotBlank(date)) {
            try {
                return DateUtils.parseDateTime(date, "yyyy-MM-dd");
            } catch (final Exception e) {

                final String logString = "Unable to parse medication info date: "
                        + name + " setting notification_message_store_src_id " + operation + " " + name + " to null"
                        + " - Exception:"
                        + e;
            }
        } else {

            final String logString = "medication info date: "
                    + name + " not available for parsing; "
                    + "setting notification_message_store_src_id " + operation + " " + name + " to null";
        }
        return null;
    }

    /**
     * Converts string representation into Double
     *
     * @param value value string to be parsed
     * @return parsed value, or null if the string is not set
     */
    private static Double toDoubleOrNull(String value) {
        // Only a value that fails the isNotBlank check maps to null. Text that is present but not numeric
        // throws NumberFormatException out of createMedication.
        if (StringUtils.isNotBlank(value)) {
            return Double.parseDouble(value);
        } else {
            return null;
        }
    }
}
