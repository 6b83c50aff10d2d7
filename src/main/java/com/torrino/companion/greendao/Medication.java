/*
 * Holds one medication and loads its MedicationChange rows on the first getChanges call, querying
 * medicationChangeDao.findByMedicationSrcId with this id and keeping the list for later calls.
 */
package com.torrino.companion.greendao;

import org.greenrobot.greendao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Medication details
 */
public class Medication {

    public long id;

    public String name;

    public String tradeName;

    public Date createDtm;

    public Boolean prnFlag;

    public Date displayDate;

    public Medication() {
    }

    public Medication(long id, String name, String tradeName, Date createDtm, Boolean prnFlag, Date displayDate) {
        this.id = id;
        this.name = name;
        this.tradeName = tradeName;
        this.createDtm = createDtm;
        this.prnFlag = prnFlag;
        this.displayDate = displayDate;
    }

    /** Used for active entity operations. */
    transient MedicationDao myDao;

    /** Used to resolve relations */
    transient DaoSession daoSession;

    /**
     * Stays null until the first getChanges call; once set it is returned without querying again.
     */
    private List<MedicationChange> changesList;

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public final List<MedicationChange> getChanges() {
        if (changesList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Medication_ChangeDao targetDao = daoSession.medicationChangeDao;
            // The query runs outside the lock; this local list shadows the field only inside this
            // block.
            List<MedicationChange> changesList = targetDao.findByMedicationSrcId(id);
            synchronized (this) {
                // If two threads both query, the first to store keeps its list, and the return
                // below reads the field, so both get that same list.
                if (this.changesList == null) {
                    this.changesList = changesList;
                }
            }
        }
        return changesList;
    }
}
