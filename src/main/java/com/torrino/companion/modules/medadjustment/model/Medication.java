/*
 * There are no SerializedName keys, so Gson writes and reads the field names as they stand.
 * Renaming a field breaks a list that was serialized under the old name.
 */
package com.torrino.companion.modules.medadjustment.model;

/**
 * One active medication in the reconciliation list, built from its latest change. The list is
 * passed between the fragments as JSON.
 */
public final class Medication {

    public String id;

    public String name;

    /** Trade name; may hold HTML. */
    public String dosage;

    /**
     * Boxed, so unlike selected it can be null.
     */
    public Double dose;

    /** DoseUnit code. */
    public String unit;

    /** MedicationForm code. */
    public String frequency;

    /** Amount per dose. */
    public Double newDose;

    /** DosageForm code. */
    public String note;

    /** Whether the patient takes this medication. */
    public boolean selected;
}
