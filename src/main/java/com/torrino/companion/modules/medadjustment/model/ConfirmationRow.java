/*
 * Implemented by MedicationItem, which answers false, and SeparatorRow, which answers true.
 * isSeparator alone tells the two apart.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * A row of the confirmation list: a medication or a separator heading.
 */
public interface ConfirmationRow {

    boolean isSeparator();
}
