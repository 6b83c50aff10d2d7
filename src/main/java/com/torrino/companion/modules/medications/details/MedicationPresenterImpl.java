/*
 * Builds the medication detail screen from local greenDAO data and saves dose-time adjustments.
 * loadDetail runs synchronously on the calling thread. It reads the medication and its highest-id
 * change, formats display strings into MedicationDetails, and builds one DoseEntry per stored
 * schedule time, marking the ones linked to this medication. It then hands the result to the view
 * through MedicationInfoCallback. saveAdjustment only starts the background
 * UpdateMedScheduleTimeTask when the number of selected entries equals the form's daily frequency
 * count; otherwise it reports the mismatch. Both paths reach the UI through the shared view field.
 */
package com.torrino.companion.modules.medications.details;

import android.content.Context;
import android.os.AsyncTask;

import com.torrino.companion.R;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.UpdateMedScheduleTimeTask;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.MedicationDao;
import com.torrino.companion.greendao.MedSchedule;
import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.mapper.MedScheduleMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DoseEntry;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.MedicationDetails;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.util.EnumUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

public final class MedicationPresenterImpl implements MedicationDetailsSource {
    /**
     * Built from the same view and used only by saveAdjustment, which passes it into
     * MedScheduleTimeUpdateCallback.
     */
    private final MedicationDetailsPresenter helper;
    /**
     * Package-private so the anonymous callbacks in both methods can reach the view.
     */
    final MedicationView view;

    public MedicationPresenterImpl(MedicationView medicationView) {
        this.view = medicationView;
        helper = new MedicationDetailsPresenter(medicationView);
    }

    @Override
    public final void loadDetail(final Context context, final long medicationSrcId) {
        final MedicationInfoCallback callback = new MedicationInfoCallback() {
            @Override
            public final void onMedicationLoaded(MedicationDetails details, MedicationForm medicationForm) {
                view.showMedication(details, medicationForm);
            }
        };
        MedicationDetails details = new MedicationDetails();
        MedicationRepository medicationRepository = MedicationRepository.getInstance(context);
        // Queries by source id; when several rows match, only the first returned row is used.
        List<Medication> medications = QueryBuilder.internalCreate(medicationRepository.database.daoSession.medicationDao)
                .where(MedicationDao.Properties.MedicationSrcId.eq(medicationSrcId)).build().list();
        Medication medication = null;
        if (medications.size() > 0) {
            medication = medications.get(0);
        }
        List<MedicationChange> changes = medication.getChanges();
        // Latest change first
        Collections.sort(changes, new Comparator<MedicationChange>() {
            @Override
            public final int compare(MedicationChange lhs, MedicationChange rhs) {
                // Comparing rhs against lhs sorts ids in descending order, so ids 3, 7, 5 become
                // 7, 5, 3 and every later changes.get(0) reads the change with id 7.
                return Long.compare(rhs.id, lhs.id);
            }
        });
        details.medicationId = medicationSrcId;
        details.changeId = changes.get(0).id;
        details.name = medication.name;
        // The trade name is shown in parentheses, so "Foo" becomes "(Foo)"; a null or blank name
        // becomes an empty string.
        String dosage = medication.tradeName;
        if (StringUtils.isNotBlank(dosage)) {
            dosage = "(" + dosage + ")";
        } else {
            dosage = "";
        }
        details.tradeName = dosage;
        Double dose = changes.get(0).dose;
        String doseUnitCd = changes.get(0).unit;
        String doseText = "";
        // Text is built only when the dose is non-null and the unit code is not blank. Dose 5 with
        // code "mg" gives "5.0 " plus that unit's label when a DoseUnit matches, because
        // Double.toString always keeps a decimal. If no constant resolves, the raw code is
        // appended instead.
        if (!(dose == null || !StringUtils.isNotBlank(doseUnitCd))) {
            DoseUnit doseUnit = EnumUtils.valueOfIgnoreCase(DoseUnit.class, doseUnitCd);
            StringBuilder doseBuilder = new StringBuilder();
            doseBuilder.append(Double.toString(dose.doubleValue()));
            doseBuilder.append(" ");
            if (doseUnit != null) {
                doseUnitCd = doseUnit.getLocaleString();
            }
            doseBuilder.append(doseUnitCd);
            doseText = doseBuilder.toString();
        }
        details.dose = doseText;
        details.dosageFormCd = changes.get(0).dosageFormUnitCd;
        Double quantity = changes.get(0).quantity;
        String dosageFormCd = changes.get(0).dosageFormUnitCd;
        String quantityText = "";
        // Quantity 1 shows as "1.0 " followed by the localized dosage form label; a code that
        // resolves to no DosageForm shows as Other.
        if (!(quantity == null || !StringUtils.isNotBlank(dosageFormCd))) {
            StringBuilder quantityBuilder = new StringBuilder();
            quantityBuilder.append(Double.toString(quantity.doubleValue()));
            quantityBuilder.append(" ");
            DosageForm dosageForm = EnumUtils.valueOfIgnoreCase(DosageForm.class, dosageFormCd);
            quantityBuilder.append(dosageForm == null ? DosageForm.Other.getLocaleString() : dosageForm.getLocaleString());
            quantityText = quantityBuilder.toString();
        }
        details.form = quantityText;
        // A blank frequency code leaves the text empty, while a code that resolves to no
        // MedicationForm shows the OTHER label.
        String medicationFormCd = changes.get(0).frequency;
        String formText = "";
        if (StringUtils.isNotBlank(medicationFormCd)) {
            MedicationForm form = EnumUtils.valueOfIgnoreCase(MedicationForm.class, medicationFormCd);
            if (form == null) {
                form = MedicationForm.OTHER;
            }
            formText = form.getLocaleString();
        }
        details.frequency = formText;
        Date effectiveDate = changes.get(0).changeDate;
        Date endDate = changes.get(0).stopDate;
        // Uses the device locale's short date format, taken from the context that DeviceHelper
        // wraps.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(new DeviceHelper(context).context);
        String effectiveText = "";
        // An open-ended change (no stop date) uses the plain "effective on" label with the start
        // date.
        if (endDate == null && effectiveDate != null) {
            effectiveText = String.format(context.getString(R.string.label_gb_med_update_effective_on), dateFormat.format(effectiveDate));
        }
        // A change with both dates uses the temporary label, filled with the start date and the
        // DateUtils.daysBetween count. If the start date is missing, the text stays empty whether
        // or not a stop date exists.
        if (!(endDate == null || effectiveDate == null)) {
            effectiveText = String.format(context.getString(R.string.label_gb_temp_med_update_effective_on), dateFormat.format(effectiveDate), String.valueOf(DateUtils.daysBetween(effectiveDate, endDate)));
        }
        details.effectiveDate = effectiveText;
        String notes = changes.get(0).comments;
        if (!StringUtils.isNotBlank(notes)) {
            notes = "";
        }
        details.instructions = notes;
        details.lastUpdated = android.text.format.DateFormat.getDateFormat(new DeviceHelper(context).context).format(changes.get(0).lastUpdtDtm);
        // Holds the same id as changeId; both come from the latest change.
        details.changeSrcId = changes.get(0).id;
        details.adjustmentType = changes.get(0).adjustmentCd;
        details.active = medication.prnFlag;
        MedScheduleTimeRepository scheduleRepository = MedScheduleTimeRepository.getInstance(context);
        List<MedScheduleTime> scheduleTimes = scheduleRepository.loadAll();
        // The map is keyed by schedule time id, and LinkedHashMap keeps loadAll's order, which
        // becomes the order of details.buckets.
        LinkedHashMap entries = new LinkedHashMap();
        for (MedScheduleTime medScheduleTime : scheduleTimes) {
            Date startTime = MedScheduleMapper.parseScheduleTime(medScheduleTime.scheduleStartTime, "med_schedule_start_time", medScheduleTime.id);
            // Every schedule time starts unselected, whether or not this medication uses it; the
            // loop below flips the selected ones.
            DoseEntry doseEntry = new DoseEntry(medScheduleTime.id, EnumUtils.valueOfIgnoreCase(TimeOfDay.class, medScheduleTime.medScheduleCd), startTime, Boolean.valueOf(false));
            entries.put(medScheduleTime.id, doseEntry);
        }
        // Schedules linked to this medication mark their schedule time's entry as taken. A null
        // result leaves every entry false.
        List<MedSchedule> schedules = scheduleRepository.getSchedulesByMedicationId(medicationSrcId);
        if (schedules != null) {
            for (MedSchedule medSchedule : schedules) {
                DoseEntry doseEntry = (DoseEntry) entries.get(medSchedule.medScheduleTimeId);
                doseEntry.taken = Boolean.TRUE;
                entries.put(medSchedule.medScheduleTimeId, doseEntry);
            }
        }
        details.buckets = new ArrayList(entries.values());
        // Resolved again from the frequency code so the callback gets an actual form. An
        // unresolved code falls back to OTHER, matching the label chosen above.
        MedicationForm medicationForm = EnumUtils.valueOfIgnoreCase(MedicationForm.class, changes.get(0).frequency);
        // Delivered on the same thread that called loadDetail, after all database reads have
        // finished.
        callback.onMedicationLoaded(details, medicationForm == null ? MedicationForm.OTHER : medicationForm);
    }

    @Override
    public final void saveAdjustment(final Context context, final long medicationSrcId, long changeSrcId, MedicationForm medicationForm, List<DoseEntry> list) {
        // Mismatch and failure outcomes turn the save control back on so the user can retry.
        // onSaved leaves that to the view's own handling.
        final SaveCallback callback = new SaveCallback() {
            @Override
            public final void onSaved() {
                view.onAdjustmentSaved();
            }

            @Override
            public final void onDoseCountMismatch(int count) {
                view.showDoseCountError(count);
                view.setSaveEnabled(true);
            }

            @Override
            public final void onFailure(String message) {
                view.showErrorDialog(message);
                view.setSaveEnabled(true);
            }

            @Override
            public final void onComplete() {
                view.notifyActivity();
            }
        };

        // Collects the schedule ids of the entries marked taken, in list order; those ids are what
        // the update task sends.
        List scheduleIds = new ArrayList();
        int selectedCount = 0;
        for (DoseEntry doseEntry : list) {
            if (doseEntry.taken) {
                selectedCount++;
                scheduleIds.add(doseEntry.scheduleId);
            }
        }
        // For example, if the form's daily count is 2 and three entries are taken,
        // onDoseCountMismatch(2) runs. The view then shows the error with 2 and saving is
        // re-enabled, with no request sent.
        if (medicationForm.getDailyFrequencyCnt() == selectedCount) {
            // Uses the current login's patient source id, which is sent as a string together with
            // the medication and change ids.
            Login currentLogin = LoginRepository.getInstance(context).getCurrentLogin();
            // Runs on AsyncTask's shared thread pool, so it can run alongside other tasks. The
            // result reaches the view through MedScheduleTimeUpdateCallback, which wraps helper
            // and the SaveCallback above.
            new UpdateMedScheduleTimeTask(new ServerRequests(), context, scheduleIds, String.valueOf(currentLogin.getPatientLogin().patientLoginSrcId), String.valueOf(medicationSrcId), String.valueOf(changeSrcId), new MedScheduleTimeUpdateCallback(helper, callback, context, medicationSrcId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
        } else {
            callback.onDoseCountMismatch(medicationForm.getDailyFrequencyCnt());
        }
    }
}
