/*
 * valueOf throws on a name that is not listed. Renaming a constant therefore breaks any intent
 * that still carries the old name.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * The medication adjustment screen a home card opens. The name travels as an intent extra and is
 * read back with valueOf, so toString keeps the constant name.
 */
public enum CardType {
    ReconciliationListFragment,
    UpdateMedicationFragment
}
