/*
 * Turns server JSON into medication records and formats pressure readings for display.
 * parseMedicationChanges reads the change type, then an optional old object and a required new
 * one. Each goes through parseMedication, which builds a Medication and passes the same JSON
 * object to parseMedicationChange for the change fields. Parse errors are swallowed at each level,
 * so callers get nulls or partial data, never a JSONException. formatPaReading maps a reading's
 * status to an HTML string resource and fills it with the pressure label, value and timestamp.
 */
package com.torrino.companion.util;

import com.google.gson.Gson;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.modules.medadjustment.model.MedChangeDoseType;
import com.torrino.companion.modules.medadjustment.model.PaReading;

import org.json.JSONException;
import org.json.JSONObject;

final public class MedicationParser
{
    public static ParsedMedication<String, Medication, MedicationChange, Medication, MedicationChange> parseMedicationChanges(String medChangeString) {

        String medChangeType = null;
        Medication oldMedication = null;
        MedicationChange oldChange = null;
        Medication newMedication = null;
        MedicationChange newChange = null;

        try {

            // A malformed string, or a missing medicationChangeType or newMedChange key, throws
            // into the empty catch below. Every slot not yet filled stays null, and the wrapper is
            // still returned.
            JSONObject jsonMedicationChanges = new JSONObject(medChangeString);
            medChangeType = jsonMedicationChanges.getString("medicationChangeType");
            // For a DCS type the old side is skipped even when oldMedChange is present, so
            // oldMedication and oldChange stay null. The type match ignores case.
            boolean containsOldMedChanges = !MedChangeDoseType.DCS.name().equalsIgnoreCase(medChangeType) && jsonMedicationChanges.has("oldMedChange");
            if (containsOldMedChanges) {

                MedicationPair<Medication, MedicationChange> oldMed = parseMedication(jsonMedicationChanges.getJSONObject("oldMedChange"));
                if (oldMed != null) {
                    oldMedication = oldMed.first;
                    oldChange = oldMed.second;
                }
            }

            // Without newMedChange, getJSONObject throws and the new side stays null, while the
            // old side keeps what was already read.
            MedicationPair<Medication, MedicationChange> newMed = parseMedication(jsonMedicationChanges.getJSONObject("newMedChange"));
            if (newMed != null) {
                newMedication = newMed.first;
                newChange = newMed.second;
            }
        }
        catch (JSONException ex) {
        }

        return new ParsedMedication<>(medChangeType,
                oldMedication,
                oldChange,
                newMedication,
                newChange);
    }

    private static MedicationPair<Medication, MedicationChange> parseMedication(JSONObject jsonMedication) {

        // All four keys are required; if any one is missing, the method returns null before
        // reading anything.
        if (jsonMedication == null || !jsonMedication.has("medicationId") || !jsonMedication.has("drugName") || !jsonMedication.has("medCreateDTM") || !jsonMedication.has("displayDate")) return null;

        try {

            int medId = jsonMedication.getInt("medicationId");
            String medName = jsonMedication.getString("drugName");
            String medCreateDtm = jsonMedication.getString("medCreateDTM");
            String medDisplayDate = jsonMedication.getString("displayDate");
            // The change is read from the same object and is null when its own required keys are
            // missing; the pair still carries the medication.
            MedicationChange medicationChange = parseMedicationChange(jsonMedication);

            Medication medication = new Medication();
            medication.id = medId;
            medication.name = medName;
            // Both dates are parsed with yyyy-MM-dd in UTC; text that does not match gives a null
            // date, not an error.
            medication.createDtm = DateUtils.parseUtcDateTime(medCreateDtm, "yyyy-MM-dd");
            medication.displayDate = DateUtils.parseUtcDateTime(medDisplayDate, "yyyy-MM-dd");

            // Any nonzero integer means true, so 1 and 2 both set the flag. A non-integer value
            // throws and makes the whole medication null.
            if (jsonMedication.has("prnFlag"))
                medication.prnFlag = 0 != jsonMedication.getInt("prnFlag");
            if (jsonMedication.has("tradeName")) {
                String tradeName = jsonMedication.getString("tradeName");
                // An empty tradeName leaves the field untouched.
                if (!tradeName.isEmpty())
                    medication.tradeName = tradeName;
            }

            return new MedicationPair<>(medication, medicationChange);
        }
        catch (JSONException ex) {
        }

        return null;
    }

    /**
     * Returns null without the three required keys. A JSON error or a non-numeric dosage after
     * creation returns the change with only the fields read so far.
     */
    private static MedicationChange parseMedicationChange(JSONObject medChange) {

        if (!medChange.has("medicationChangeId") || !medChange.has("changeDate") || !medChange.has("lastUpdtDtm")) return null;

        MedicationChange change = null;
        try {

            int medChangeId = medChange.getInt("medicationChangeId");
            String changeDate = medChange.getString("changeDate");
            String lastUpdateDate = medChange.getString("lastUpdtDtm");

            change = new MedicationChange();
            change.id = medChangeId;
            // changeDate and stopDate are parsed in the device zone, while lastUpdtDtm is parsed
            // in UTC, so the same date text can map to different instants.
            change.changeDate = DateUtils.parseDateTime(changeDate, "yyyy-MM-dd");
            change.lastUpdtDtm = DateUtils.parseUtcDateTime(lastUpdateDate, "yyyy-MM-dd");

            if (medChange.has("dosage")) {
                String dose = medChange.getString("dosage");
                // getString turns a JSON null into the text "null", so the isNull check keeps that
                // literal out. Other non-numeric text throws NumberFormatException, caught below.
                if (!dose.isEmpty() && !medChange.isNull("dosage"))
                    change.dose = Double.parseDouble( dose);
            }

            // The remaining text fields follow the dosage rule: each is set only when present,
            // non-empty and not JSON null, and otherwise keeps its default.
            if (medChange.has("medFrequency")) {
                String medFrequency = medChange.getString("medFrequency");
                if (!medFrequency.isEmpty() && !medChange.isNull("medFrequency"))
                    change.frequency = medFrequency;
            }

            if (medChange.has("comments")) {
                String comments = medChange.getString("comments");
                if (!comments.isEmpty() && !medChange.isNull("comments"))
                    change.comments = comments;
            }

            if (medChange.has("medUnitCd")) {
                String unit = medChange.getString("medUnitCd");
                if (!unit.isEmpty() && !medChange.isNull("medUnitCd"))
                    change.unit = unit;
            }

            if (medChange.has("frequencyDesc")) {
                String frequencyDesc = medChange.getString("frequencyDesc");
                if (!frequencyDesc.isEmpty() && !medChange.isNull("frequencyDesc"))
                    change.frequencyDesc = frequencyDesc;
            }

            if (medChange.has("adjustmentCd")) {
                String adjustmentCd = medChange.getString("adjustmentCd");
                if (!adjustmentCd.isEmpty() && !medChange.isNull("adjustmentCd"))
                    change.adjustmentCd = adjustmentCd;
            }

            if (medChange.has("stopDate")) {
                String stopDate = medChange.getString("stopDate");
                if (!stopDate.isEmpty() && !medChange.isNull("stopDate"))
                    change.stopDate = DateUtils.parseDateTime(stopDate, "yyyy-MM-dd");
            }

            if (medChange.has("dosageQuantity")) {
                // This field has no null or empty check. A JSON null or non-numeric value makes
                // getDouble throw, and the change is returned with dosageFormUnitCd left unread.
                change.quantity = medChange.getDouble("dosageQuantity");
            }

            if (medChange.has("dosageFormUnitCd")) {
                String dosageFormUnitCd = medChange.getString("dosageFormUnitCd");
                if (!dosageFormUnitCd.isEmpty() && !medChange.isNull("dosageFormUnitCd"))
                    change.dosageFormUnitCd = dosageFormUnitCd;
            }
        }
        catch (JSONException | NumberFormatException ex) {
        }
        // Null only when a required key is missing or an exception occurs before creation, such as
        // a non-integer medicationChangeId.
        return change;
    }

    public static String formatPaReading(Message msg) {

        String paReadingReturn = "";

        try {

            Gson gson = new Gson();
            // A missing type or status causes a NullPointerException, which the broad catch below
            // turns into an empty string.
            PaReading paReading = gson.fromJson(msg.readingContent, PaReading.class);
            String stringTemplate = "";
            Object[] args;

            String paTypeDisplay;
            // Only PAD, in any letter case, gets the diastolic label; every other type shows the
            // mean-pressure label.
            if (paReading.type.equalsIgnoreCase( "PAD"))
                paTypeDisplay = String.format( Merlin.getAppContext().getString(R.string.label_gb_diastolic_pressure));
            else
                paTypeDisplay = String.format( Merlin.getAppContext().getString(R.string.label_gb_mean_pressure));

            // Each known status picks its own HTML template, filled with label, value and
            // timestamp in that order; an unknown status returns the empty string.
            switch (paReading.status) {

                case "INRANGE":
                    stringTemplate= Merlin.getAppContext().getString(R.string.html_gb_INRANGE);
                    args = new Object[]{paTypeDisplay, paReading.value, paReading.timestamp};
                    break;

                case "ABVNOTIF":
                    stringTemplate= Merlin.getAppContext().getString(R.string.html_gb_ABVNOTIF);
                    args = new Object[]{paTypeDisplay, paReading.value, paReading.timestamp};
                    break;

                case "ABVNONOTIF":
                    stringTemplate= Merlin.getAppContext().getString(R.string.html_gb_ABVNONOTIF);
                    args = new Object[]{paTypeDisplay, paReading.value, paReading.timestamp};
                    break;

                case "BLWNOTIF":
                    stringTemplate= Merlin.getAppContext().getString(R.string.html_gb_BLWNOTIF);
                    args = new Object[]{paTypeDisplay, paReading.value, paReading.timestamp};
                    break;

                case "BLWNONOTIF":
                    stringTemplate = Merlin.getAppContext().getString(R.string.html_gb_BLWNONOTIF);
                    args = new Object[]{paTypeDisplay, paReading.value, paReading.timestamp};
                    // This case formats and returns directly instead of breaking, which gives the
                    // same text the shared format below would.
                    return String.format(stringTemplate, args);

                default:
                    return paReadingReturn;
            }

            // A template whose placeholders do not match the arguments throws, and the catch turns
            // that into the empty string.
            paReadingReturn = String.format(stringTemplate, args);
        }
        catch (Exception ex) {
        }

        return paReadingReturn;
    }
}
