/*
 * Wraps a Medication for the confirmation list and always reports itself as a row that is not a
 * separator.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * Confirmation row showing one medication.
 */
public final class MedicationItem implements ConfirmationRow {

    /**
     * The same object that was passed to the constructor. It is held, not copied, so later changes
     * to its selected flag show through this row.
     */
    public final Medication medication;

    public MedicationItem(Medication medication) {
        this.medication = medication;
    }

    @Override
    public boolean isSeparator() {
        return false;
    }
}
