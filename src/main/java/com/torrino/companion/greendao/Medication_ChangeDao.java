/*
 * Maps MedicationChange entities to the thirteen-column MEDICATION__CHANGE table and looks them up
 * by the MEDICATION_SRC_ID column. createTable adds an index on that column, and
 * findByMedicationSrcId builds one parameterised query on first use, then reuses it with a new
 * parameter on each call. Several entity fields have names that differ from their columns (dose,
 * unit, frequency), so bindValues and both readEntity methods must stay in the column order given
 * by Properties. attachEntity links each attached entity to the session and to the session's
 * medicationChangeDao.
 */
package com.torrino.companion.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MEDICATION__CHANGE".
*/
public class Medication_ChangeDao extends AbstractDao<MedicationChange, Long> {

    /**
     * Table name used in the CREATE, INDEX and DROP statements below.
     */
    public static final String TABLENAME = "MEDICATION__CHANGE";

    /**
     * Properties of entity MedicationChange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the bind
         * index in bindValues, so reorder all three together.
         */
        public final static Property MedicationChangeSrcId = new Property(0, long.class, "medication_change_src_id", true, "MEDICATION_CHANGE_SRC_ID");
        public final static Property AdjustmentCd = new Property(1, String.class, "adjustment_cd", false, "ADJUSTMENT_CD");
        /**
         * Dosage and Quantity are nullable REAL columns, bound with bindDouble and read with
         * getDouble only when not NULL.
         */
        public final static Property Dosage = new Property(2, Double.class, "dosage", false, "DOSAGE");
        public final static Property MedUnitText = new Property(3, String.class, "med_unit_text", false, "MED_UNIT_TEXT");
        public final static Property MedFrequencyCd = new Property(4, String.class, "med_frequency_cd", false, "MED_FREQUENCY_CD");
        /**
         * CHANGE_DATE and LAST_UPDT_DTM are NOT NULL epoch-millisecond columns; STOP_DATE at
         * ordinal 8 may be NULL.
         */
        public final static Property ChangeDate = new Property(5, Date.class, "change_date", false, "CHANGE_DATE");
        public final static Property Comments = new Property(6, String.class, "comments", false, "COMMENTS");
        public final static Property FrequencyDesc = new Property(7, String.class, "frequency_desc", false, "FREQUENCY_DESC");
        public final static Property StopDate = new Property(8, Date.class, "stop_date", false, "STOP_DATE");
        public final static Property Quantity = new Property(9, Double.class, "Quantity", false, "QUANTITY");
        public final static Property DosageFormUnitCd = new Property(10, String.class, "dosage_form_unit_cd", false, "DOSAGE_FORM_UNIT_CD");
        public final static Property LastUpdtDtm = new Property(11, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        /**
         * Not the key of this table; it is the column findByMedicationSrcId filters on, and the
         * index in createTable covers it.
         */
        public final static Property MedicationSrcId = new Property(12, long.class, "medication_src_id", false, "MEDICATION_SRC_ID");
    };

    /**
     * Built lazily by findByMedicationSrcId under a lock on this DAO and shared by every thread
     * afterwards.
     */
    private Query<MedicationChange> changesQuery;
    /**
     * Kept so attachEntity can hand the session to each entity.
     */
    private DaoSession daoSession;

    public Medication_ChangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Of the thirteen columns, only the key, CHANGE_DATE, LAST_UPDT_DTM and MEDICATION_SRC_ID
        // are NOT NULL, matching the four values bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + "\"MEDICATION__CHANGE\" (" + //
                "\"MEDICATION_CHANGE_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: medicationChangeSrcId
                "\"ADJUSTMENT_CD\" TEXT," + // 1: adjustmentCd
                "\"DOSAGE\" REAL," + // 2: dosage
                "\"MED_UNIT_TEXT\" TEXT," + // 3: medUnitText
                "\"MED_FREQUENCY_CD\" TEXT," + // 4: medFrequencyCd
                "\"CHANGE_DATE\" INTEGER NOT NULL ," + // 5: changeDate
                "\"COMMENTS\" TEXT," + // 6: comments
                "\"FREQUENCY_DESC\" TEXT," + // 7: frequencyDesc
                "\"STOP_DATE\" INTEGER," + // 8: stopDate
                "\"QUANTITY\" REAL," + // 9: quantity
                "\"DOSAGE_FORM_UNIT_CD\" TEXT," + // 10: dosageFormUnitCd
                "\"LAST_UPDT_DTM\" INTEGER NOT NULL ," + // 11: lastUpdtDtm
                "\"MEDICATION_SRC_ID\" INTEGER NOT NULL );"); // 12: medicationSrcId
        // Add Indexes
        db.execSQL("CREATE INDEX " + "IDX_MEDICATION__CHANGE_MEDICATION_SRC_ID" +
                " ON MEDICATION__CHANGE" +
                " (\"MEDICATION_SRC_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS makes dropping a missing table a no-op; the table's index goes with it.
        String sql = "DROP TABLE IF EXISTS \"MEDICATION__CHANGE\"";
        db.execSQL(sql);
    }

    /** Reads the key from the first column of the current cursor row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads column 0 whatever offset is given, so it relies on the key being the cursor's
        // first column.
        return cursor.getLong(0);
    }    

    @Override
    public final Long updateKeyAfterInsert(MedicationChange entity, long rowId) {
        // The key is an INTEGER PRIMARY KEY, so the row id SQLite returns for the insert is the
        // key value.
        entity.id = rowId;
        return rowId;
    }
    
    /** 
	 * Returns the changes recorded for the given medication id.
	 */
	public final List<MedicationChange> findByMedicationSrcId(long medication_src_id) {
		// The lock makes sure that two threads calling for the first time build only one query
		// between them.
		synchronized (this) {
			if (changesQuery == null) {
				QueryBuilder queryBuilder = QueryBuilder.internalCreate(this);
				// null only marks the single parameter slot; each call fills it in before running
				// the query.
				queryBuilder.where(Properties.MedicationSrcId.eq((Object)null));
				changesQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own copy, so setting the parameter below does not
		// change the value another thread is using.
		Query<MedicationChange> query = changesQuery.forCurrentThread();
		// Slot 0 is the one where condition; for example, an argument of 42 runs a query for rows
		// whose MEDICATION_SRC_ID = 42.
		query.setParameter(0, Long.valueOf(medication_src_id));
		// Returns every matching row, and an empty list when none match.
		return query.list();
	}

    @Override
    public final void bindValues(DatabaseStatement stmt, MedicationChange entity) {
        // Nullable columns are bound only when non-null, so clearing stops a reused statement from
        // keeping the last entity's value; unbound parameters are NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        String adjustmentCd = entity.adjustmentCd;
        if (adjustmentCd != null) {
            stmt.bindString(2, adjustmentCd);
        }
        // The entity fields dose, unit and frequency feed the DOSAGE, MED_UNIT_TEXT and
        // MED_FREQUENCY_CD columns, at bind indexes 3 to 5.
        Double dosage = entity.dose;
        if (dosage != null) {
            stmt.bindDouble(3, dosage.doubleValue());
        }
        String medUnitText = entity.unit;
        if (medUnitText != null) {
            stmt.bindString(4, medUnitText);
        }
        String medFrequencyCd = entity.frequency;
        if (medFrequencyCd != null) {
            stmt.bindString(5, medFrequencyCd);
        }
        // changeDate, lastUpdtDtm and the fields bound at 1 and 13 are bound without checks; a
        // null Date here throws NullPointerException.
        stmt.bindLong(6, entity.changeDate.getTime());
        String comments = entity.comments;
        if (comments != null) {
            stmt.bindString(7, comments);
        }
        String frequencyDesc = entity.frequencyDesc;
        if (frequencyDesc != null) {
            stmt.bindString(8, frequencyDesc);
        }
        Date stopDate = entity.stopDate;
        if (stopDate != null) {
            // A null stop date leaves STOP_DATE NULL, and readEntity then gives null rather than a
            // Date of 0.
            stmt.bindLong(9, stopDate.getTime());
        }
        Double quantity = entity.quantity;
        if (quantity != null) {
            stmt.bindDouble(10, quantity.doubleValue());
        }
        String dosageFormUnitCd = entity.dosageFormUnitCd;
        if (dosageFormUnitCd != null) {
            stmt.bindString(11, dosageFormUnitCd);
        }
        stmt.bindLong(12, entity.lastUpdtDtm.getTime());
        // Bind index 13 matches ordinal 12, the last column.
        stmt.bindLong(13, entity.medicationSrcId);
    }

    @Override
    public final void attachEntity(MedicationChange entity) {
        // The superclass attach runs first; then the session and, when there is one, its
        // medicationChangeDao are stored on the entity.
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.medicationChangeDao : null;
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final MedicationChange readEntity(Cursor cursor, int offset) {
        // Uses fixed indexes 0 to 12 and ignores offset; each nullable column is checked with
        // isNull first, so NULL becomes null rather than 0 or an empty value.
        MedicationChange entity = new MedicationChange( //
            cursor.getLong(0), // medicationChangeSrcId
            cursor.isNull(1) ? null : cursor.getString(1), // adjustmentCd
            cursor.isNull(2) ? null : cursor.getDouble(2), // dosage
            cursor.isNull(3) ? null : cursor.getString(3), // medUnitText
            cursor.isNull(4) ? null : cursor.getString(4), // medFrequencyCd
            new Date(cursor.getLong(5)), // changeDate
            cursor.isNull(6) ? null : cursor.getString(6), // comments
            cursor.isNull(7) ? null : cursor.getString(7), // frequencyDesc
            cursor.isNull(8) ? null : new Date(cursor.getLong(8)), // stopDate
            cursor.isNull(9) ? null : cursor.getDouble(9), // quantity
            cursor.isNull(10) ? null : cursor.getString(10), // dosageFormUnitCd
            new Date(cursor.getLong(11)), // lastUpdtDtm
            cursor.getLong(12) // medicationSrcId
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MedicationChange entity) {
        // Wraps the platform statement so that both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, MedicationChange entity, int offset) {
        // Adds offset to every ordinal; with offset 13, for example, MEDICATION_SRC_ID is read
        // from column 25.
        entity.id = cursor.getLong(offset + 0);
        entity.adjustmentCd = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dose = cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2);
        entity.unit = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.frequency = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.changeDate = new Date(cursor.getLong(offset + 5));
        entity.comments = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.frequencyDesc = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // A NULL STOP_DATE stays null instead of becoming a Date at epoch 0.
        entity.stopDate = cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8));
        entity.quantity = cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9);
        entity.dosageFormUnitCd = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 11));
        entity.medicationSrcId = cursor.getLong(offset + 12);
    }

    @Override
    public final Long getKey(MedicationChange entity) {
        // Gives null for a null entity.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(MedicationChange entity) {
        // Every entity counts as keyed.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities of this type may be refreshed and updated in place.
        return true;
    }

}
