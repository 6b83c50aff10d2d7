/*
 * Apart from id and active, every field is text already formatted for display. active is boxed, so
 * it can be null when the source gave no value.
 */
package com.torrino.companion.modules.medications.model;

/**
 * A medication as the lists show it, built from the stored medication and its latest change.
 */
public final class Medication {

    public long id;

    public String name;

    /** Trade name in parentheses, or empty. */
    public String tradeName;

    /** Dose with its unit, e.g. "2.5 mg". */
    public String dose;

    /** How often it is taken. */
    public String frequency;

    /** Amount with its dosage form, e.g. "2.0 Tablet". */
    public String form;

    public String notes;

    public String addedText;

    public Boolean active;
}
