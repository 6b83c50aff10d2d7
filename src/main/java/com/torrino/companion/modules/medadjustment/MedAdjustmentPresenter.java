/*
 * Turns data-source results into calls on the screen for one medication change. loadMedChanges
 * takes the decoded change, resolves its change and dose types, and shows an effective-date line.
 * It then builds a label and formats the old and new dose, dose form and frequency. Finally it
 * stores the change id and asks the view to acknowledge, which comes back into acknowledgeChange.
 * The contact lookup and the acknowledgement only forward outcomes to the view. Every anonymous
 * callback shares the single view field, and the repository is built with that same view.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.MedChange;
import com.torrino.companion.modules.medadjustment.model.MedChangeDoseType;
import com.torrino.companion.modules.medadjustment.model.MedChangeType;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.util.Date;

public final class MedAdjustmentPresenter implements MedAdjustmentPresenterContract {
    private final String className = getClass().getSimpleName();

    private final MedAdjustmentApi api;
    /**
     * Used by every callback below; results reach the screen only through this view.
     */
    final MedAdjustmentView view;

    public MedAdjustmentPresenter(MedAdjustmentView view) {
        this.view = view;
		// One repository instance serves all three requests for the presenter's lifetime.
		this.api = new MedAdjustmentRepository(this.view);

    }

    /**
     * Maps each lookup outcome onto the view: a loaded contact is stored on the view, which shows
     * or hides the call button; completion notifies the activity; an error becomes a toast.
     */
    @Override
    public void loadCallClinicContact(final Context context, long medicationId) {
        this.api.fetchCallClinicContact(context, medicationId, new CallClinicContactCallback() {
            @Override
            public void onCallClinicContactLoaded(CallClinicContact contact) {
                view.setCallClinicContact(contact);
            }

            @Override
            public void onComplete() {
                view.notifyActivity();
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }

    /**
     * The repository delivers the result through this callback, and onSuccess drives the whole
     * screen in a fixed order: date line, label, before-and-after values, instruction, then
     * acknowledgement.
     */
    @Override
    public void loadMedChanges(final Context context, Long messageIndexId) {
        this.api.fetchMedChanges(context, messageIndexId, new MedChangeCallback() {
            @Override
            public void onSuccess(MedChange response) {
                // A null response or a change without newChange is shown as a server failure, and
                // the acknowledge button is hidden.
                if (response != null && response.newChange != null) {
                    final MedChangeType changeType = EnumUtils.valueOfIgnoreCase(MedChangeType.class, response.newChange.changeType);
                    // The dose type is resolved here for the DCS check further down; the label
                    // code resolves the same string again.
                    final MedChangeDoseType doseType = EnumUtils.valueOfIgnoreCase(MedChangeDoseType.class, response.doseType);

                    // Temporary changes need both dates. If either is missing or unparsable, no
                    // effective-date line is shown. A missing or unknown change type counts as
                    // not temporary.
                    if (MedChangeType.TEMPORARY.equals(changeType)) {
                        Date startDate = parseMedicationDate(response.newChange.startDate);
                    Date endDate = parseMedicationDate(response.newChange.endDate);

                        // Only when both dates parse is the line shown, with the start date in the
                        // device's date format and the day count from DateUtils.daysBetween passed
                        // as text.
                        if (startDate != null && endDate != null){
                            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
                            view.showEffectiveDates(dateFormat.format(startDate), String.valueOf(DateUtils.daysBetween(startDate, endDate)));
                        }
                    }
                    else {
                        // Non-temporary changes use only the start date; any end date is ignored.
                        Date startDate = parseMedicationDate(response.newChange.startDate);
                        if (startDate != null) {
                            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
                            view.showEffectiveOn(dateFormat.format(startDate));
                        }
                    }

                    String changeLabel = response.newChange.name;
                    String doseTypeCode = response.doseType;
                    String tradeName = response.newChange.tradeName;

                    // A recognised dose type puts its localized text and a space in front of the
                    // name; a blank or unrecognised code leaves the name unchanged.
                    if (StringUtils.isNotBlank(doseTypeCode)) {
                        MedChangeDoseType medChangeDoseType =
                                EnumUtils.valueOfIgnoreCase(MedChangeDoseType.class, doseTypeCode);

                        if (medChangeDoseType != null) {
                            StringBuilder labelBuilder = new StringBuilder()
                                    .append(medChangeDoseType.getLocaleString())
                                    .append(" ")
                                    .append(changeLabel);
                            changeLabel = labelBuilder.toString();
                        }
                    }

                    // ** has a trade name?
                    if (StringUtils.isNotBlank(tradeName)) {
                        // A trade name is appended in parentheses, for example "Aspirin (Bayer)".
                        StringBuilder labelBuilder = new StringBuilder()
                                .append(changeLabel)
                                .append(" ")
                                .append("(")
                                .append(tradeName)
                                .append(")");
                        changeLabel = labelBuilder.toString();
                    }

                    // The view renders this label as HTML, so any markup in the name or trade name
                    // is interpreted.
                    view.showChangeLabel(changeLabel);

                    // Old values stay null unless replaced below; a null old value tells the view
                    // to show only the new value, centered.
                    String oldDose = null;
                    String newDose;
                    String oldFreq = null;
                    String newFreq;
                    String oldDoseFormVal = null;
                    String newDoseFormVal;

                    // Has medication changed? A missing or unknown dose type is not DCS.
                    if (response.oldChange != null && !MedChangeDoseType.DCS.equals(doseType)) {
                        // Old value
                        oldDose = formatDose(response.oldChange.dose, response.oldChange.doseUnit);
                        oldDoseFormVal = formatDoseForm(response.oldChange.doseAmount, response.oldChange.doseForm);
                        oldFreq = formatFrequency(response.oldChange.frequency);
                    }

                    // New values are always formatted, and each formatter returns null when its
                    // input field is null.
                    newDose = formatDose(response.newChange.dose, response.newChange.doseUnit);
                    newDoseFormVal = formatDoseForm(response.newChange.doseAmount, response.newChange.doseForm);
                    newFreq = formatFrequency(response.newChange.frequency);

                    // Each of these three calls switches the screen to a before-and-after layout
                    // on its own whenever its old value is non-null.
                    view.showDoseChange(oldDose, newDose);
                    view.showDoseFormChange(oldDoseFormVal, newDoseFormVal);
                    view.showFrequencyChange(oldFreq, newFreq);

                    String clinicInstruction = response.newChange.clinicInstruction;
                    // A null instruction leaves the instruction text untouched.
                    view.showClinicInstruction(clinicInstruction);

                    // The id arrives as a string and must be numeric; Long.parseLong throws
                    // otherwise, and the acknowledgement below is then not sent.
                    view.setMedicationChangeId(Long.parseLong(response.newChange.medicationChangeId));
                    // The acknowledgement is sent as soon as the change is shown; the view passes
                    // on the id stored just above, so that call must come first.
                    view.acknowledgeChange();
                }
                else {
                    // The same failure path as a server error: toast the error type's text and
                    // hide the acknowledge button.
                    view.showToast(ServiceErrorType.ServerFailure.toString());
                    view.setAckVisible(false);
                }
            }

            // Maps a frequency code to localized text; an unrecognised code shows the OTHER text,
            // and null returns null, so the frequency counts as absent.
            private String formatFrequency(String frequency) {
                String freq;
                if (frequency != null) {
                    MedicationForm medicationFrequency = EnumUtils.valueOfIgnoreCase(MedicationForm.class, frequency);
                    freq = medicationFrequency == null ? MedicationForm.OTHER.getLocaleString() : medicationFrequency.getLocaleString();
                }
                else {
                    freq = null; // Med change unavailable
                }
                return freq;
            }

            // Builds "amount form". For example, amount "2" with a null or unrecognised form gives
            // "2" plus a space and Other's localized text. A null amount returns null whatever the
            // form.
            private String formatDoseForm(String doseAmount, String doseForm) {
                String doseFormVal = null;
                if (doseAmount != null) {
                    DosageForm dosageForm =
                            doseForm != null ? EnumUtils.valueOfIgnoreCase(DosageForm.class, doseForm) : null;
                    doseFormVal = String.format("%s %s", doseAmount, dosageForm == null ? DosageForm.Other.getLocaleString() : dosageForm.getLocaleString());              }
                return doseFormVal;
            }

            // Builds "dose unit". The unit's localized text is used when the unit resolves;
            // otherwise the raw unit string is kept. A null dose returns null.
            private String formatDose(String dose, String doseUnit) {
                String doseVal = null;
                if (dose != null) {
                    // Note: Change unit to locale string
                    DoseUnit unit =
                            !StringUtils.isEmpty(doseUnit) ? EnumUtils.valueOfIgnoreCase(DoseUnit.class, doseUnit) : null;
                    doseVal = String.format("%s %s", dose, unit != null ? unit.getLocaleString() : doseUnit);
                }
                return doseVal;
            }

            // Data-source errors also hide the acknowledge button, so no acknowledgement is
            // offered without a shown change.
            @Override
            public void onError(String message) {
                view.showToast(message);
                view.setAckVisible(false);
            }

            // Accepts only "yyyy-MM-dd". A blank or unparsable value yields null because the
            // exception is swallowed, so callers must check for null.
            private Date parseMedicationDate(String dateTime) {
                Date date = null;
                if (StringUtils.isNotBlank(dateTime)) {
                    try {
                        date = DateUtils.parseDateTime(dateTime, "yyyy-MM-dd");
                    }
                    catch (Exception ex) {
                    }
                }
                return date;
            }
        });
    }

    /**
     * Sends the acknowledgement. onDone shows the acknowledge button, cancellation notifies the
     * activity, and errors become a toast. The repository reports onDone both when the request
     * starts and on success, so the button becomes visible before the result.
     */
    @Override
    public void acknowledgeChange(final Context context, Long medId, Long medicationChangeId, Long messageIndexId) {
        this.api.sendMedChangeAck(context, medId, medicationChangeId, messageIndexId, new ProgressCallback() {
            @Override
            public void onCancel() {
                view.notifyActivity();
            }

            @Override
            public void onDone() {
                view.setAckVisible(true);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }
}
