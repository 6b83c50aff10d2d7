/*
 * A plain holder filled on each load of the details screen. Most fields are display text. The
 * three long ids tie the screen to the medication and to its newest change, which later saves
 * need. active is boxed and can be null. buckets is empty when no schedule time includes the
 * medication.
 */
package com.torrino.companion.modules.medications.model;

import java.util.List;

/**
 * A medication's details screen as loadDetail builds it from the medication and its newest change.
 */
public final class MedicationDetails {

    public long medicationId;

    public long changeId;

    public long changeSrcId;

    public String name;

    /** Trade name in parentheses, or empty. */
    public String tradeName;

    /** Dose with its unit, e.g. "40.0 mg". */
    public String dose;

    public String dosageFormCd;

    /** Amount with its dosage form, e.g. "1.0 Tablet". */
    public String form;

    /** How often it is taken. */
    public String frequency;

    public String lastUpdated;

    /** The change's adjustment code, e.g. HOLD. */
    public String adjustmentType;

    public String instructions;

    public String effectiveDate;

    public Boolean active;

    public boolean bucketsUnsupported;

    /** One entry per schedule time, taken when this medication is scheduled at it. */
    public List<DoseEntry> buckets;
}
