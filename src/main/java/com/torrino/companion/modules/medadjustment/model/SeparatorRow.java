/*
 * Always answers isSeparator with true. The final intakeStatus fixes, for the row's whole life,
 * which section it heads.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * Confirmation row heading the taken or the not taken medications.
 */
public final class SeparatorRow implements ConfirmationRow {

    public final IntakeStatus intakeStatus;

    public SeparatorRow(IntakeStatus intakeStatus) {
        this.intakeStatus = intakeStatus;
    }

    @Override
    public boolean isSeparator() {
        return true;
    }
}
