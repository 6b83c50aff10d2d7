package com.torrino.companion.greendao;

import java.util.Date;

/**
 * To keeps details on the what, when and why of med changes.
 */
public class MedicationChange {

    public long id;

    public String name;
    public Double dose;

    public String unit;

    public String frequency;

    public Date startDate;

    public String route;

    public String reason;

    public Date changeDate;

    public Double newDose;

    public String note;

    public Date endDate;

    /**
     * Held as a long, unlike the Date fields above.
     */
    public long createdAt;

    /**
     * To-one relationship.
     */
    public Medication medication;
    /**
     * Key the medication was last resolved with. The constructor sets neither it nor medication.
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
     * Leaves medication, its resolved key and both transient fields unset.
     */
    public MedicationChange(long id, String name, Double dose, String unit,
            String frequency, Date startDate, String route, String reason, Date changeDate, Double newDose,
            String note, Date endDate, long createdAt) {
        this.id = id;
        this.name = name;
        this.dose = dose;
        this.unit = unit;
        this.frequency = frequency;
        this.startDate = startDate;
        this.route = route;
        this.reason = reason;
        this.changeDate = changeDate;
        this.newDose = newDose;
        this.note = note;
        this.endDate = endDate;
        this.createdAt = createdAt;
    }
}
