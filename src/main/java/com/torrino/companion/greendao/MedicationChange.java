/*
 * Plain record of one medication change, with dose, unit, frequency, dates and comments, linked to
 * its Medication through medicationSrcId, the key Medication.getChanges queries by.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * To keeps details on the what, when and why of med changes.
 */
public class MedicationChange {

    public long id;

    public String adjustmentCd;
    /**
     * Dose and quantity are boxed Doubles, so either may be null.
     */
    public Double dose;

    public String unit;

    public String frequency;

    public Date changeDate;

    public String comments;

    public String frequencyDesc;

    public Date stopDate;

    public Double quantity;

    public String dosageFormUnitCd;

    /**
     * Set only from the constructor argument or by direct field access.
     */
    public Date lastUpdtDtm;

    /**
     * Id of the medication this change belongs to.
     */
    public long medicationSrcId;

    /**
     * To-one relationship.
     */
    public Medication medication;
    /**
     * Stays null through both constructors, as does medication.
     */
    public Long medication__resolvedKey;

    /**
     * Used to resolve relations
     */
    transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    transient Medication_ChangeDao myDao;

    public MedicationChange() {
    }

    /**
     * Sets every column field including medicationSrcId; daoSession and myDao are left null.
     */
    public MedicationChange(long id, String adjustmentCd, Double dose, String unit,
            String frequency, Date changeDate, String comments, String frequencyDesc, Date stopDate, Double quantity,
            String dosageFormUnitCd, Date lastUpdtDtm, long medicationSrcId) {
        this.id = id;
        this.adjustmentCd = adjustmentCd;
        this.dose = dose;
        this.unit = unit;
        this.frequency = frequency;
        this.changeDate = changeDate;
        this.comments = comments;
        this.frequencyDesc = frequencyDesc;
        this.stopDate = stopDate;
        this.quantity = quantity;
        this.dosageFormUnitCd = dosageFormUnitCd;
        this.lastUpdtDtm = lastUpdtDtm;
        this.medicationSrcId = medicationSrcId;
    }
}
