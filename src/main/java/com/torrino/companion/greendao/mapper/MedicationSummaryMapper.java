package com.torrino.companion.greendao.mapper;

import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.Comparator;

public final class MedicationSummaryMapper {
    private final String tag = getClass().getSimpleName();

    /**
     * The sort works in place, so the Medication's own change list is reordered too. There must be
     * at least one change, or get(0) throws. A null lastUpdtDtm in any change throws during the sort.
     */
    public final com.torrino.companion.modules.medications.model.Medication toSummary(Medication detail) {
        // Sort changes by last update, latest first
        Collections.sort(detail.getChanges(), getChangeComparator());

        // After the sort, index 0 is the change with the latest update.
        MedicationChange change = detail.getChanges().get(0);

        com.torrino.companion.modules.medications.model.Medication medication = new com.torrino.companion.modules.medications.model.Medication();
        medication.id = detail.id;
        medication.name = detail.name;

        String tradeName = detail.tradeName;
        // A trade name that passes the check is wrapped in parentheses, e.g. "Lasix" becomes
        // "(Lasix)". Otherwise the field is an empty string.
        medication.tradeName = StringUtils.isNotBlank(tradeName) ? "(" + tradeName + ")" : "";

        Double currentDose = change.dose;
        String currentDoseUnit = change.unit;
        String prevDoses = "";
        if (currentDose != null && StringUtils.isNotBlank(currentDoseUnit)) {
            DoseUnit unit = EnumUtils.valueOfIgnoreCase(DoseUnit.class, currentDoseUnit);
            // E.g. dose 2.5 with unit "mg" gives "2.5 " followed by the unit's locale string. Unit
            // text with no matching DoseUnit is shown as given.
            prevDoses = Double.toString(currentDose) + " " + (unit != null ? unit.getLocaleString() : currentDoseUnit);
        }
        medication.dose = prevDoses;

        Double newDose = change.quantity;
        String newDosageForm = change.dosageFormUnitCd;
        String newDoses = "";
        // change.dosageFormUnitCd is read as the dosage form. Form text with no match falls back to
        // DosageForm.Other.
        if (newDose != null && StringUtils.isNotBlank(newDosageForm)) {
            DosageForm form = EnumUtils.valueOfIgnoreCase(DosageForm.class, newDosageForm);
            newDoses = form != null ? newDose + " " + form.toString() : newDose + " " + DosageForm.Other.toString();
        }
        medication.form = newDoses;

        String nextDoseFreq = change.frequency;
        String newDoseFreq = "";
        if (StringUtils.isNotBlank(nextDoseFreq)) {
            MedicationForm frequency = EnumUtils.valueOfIgnoreCase(MedicationForm.class, nextDoseFreq);
            // Frequency text with no match falls back to OTHER, so any frequency that passes the
            // check gets a label.
            frequency = frequency == null ? MedicationForm.OTHER : frequency;
            newDoseFreq = frequency.getLocaleString();
        }
        medication.frequency = newDoseFreq;

        medication.active = detail.prnFlag;

        return medication;
    }

    /**
     * Orders a medication's changes by last update, latest first.
     */
    public final Comparator<MedicationChange> getChangeComparator() {
        return new Comparator<MedicationChange>() {
            @Override
            public int compare(MedicationChange first, MedicationChange second) {
                return second.lastUpdtDtm.compareTo(first.lastUpdtDtm);
            }
        };
    }

}
