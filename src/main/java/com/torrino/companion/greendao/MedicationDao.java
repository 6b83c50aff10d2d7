/*
 * Maps Medication entities to the six-column MEDICATION table, whose INTEGER primary key is held
 * in entity.id. bindValues writes an entity into a statement at bind indexes 1 to 6, and the
 * readEntity methods rebuild or refill an entity from cursor columns 0 to 5. attachEntity gives
 * each entity loaded through this DAO a link back to the session and to the session's own
 * MedicationDao.
 */
package com.torrino.companion.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MEDICATION".
*/
public class MedicationDao extends AbstractDao<Medication, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "MEDICATION";

    /**
     * Properties of entity Medication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the bind
         * index in bindValues, so reorder all three together.
         */
        public final static Property MedicationSrcId = new Property(0, long.class, "medication_src_id", true, "MEDICATION_SRC_ID");
        public final static Property DrugName = new Property(1, String.class, "drug_name", false, "DRUG_NAME");
        public final static Property TradeName = new Property(2, String.class, "trade_name", false, "TRADE_NAME");
        /**
         * Dates are stored as epoch milliseconds in INTEGER columns and read back with new
         * Date(long).
         */
        public final static Property CreateDtm = new Property(3, Date.class, "create_dtm", false, "CREATE_DTM");
        /**
         * Nullable Boolean stored as INTEGER 1 or 0; a null flag leaves the column NULL.
         */
        public final static Property PrnFlag = new Property(4, Boolean.class, "prn_flag", false, "PRN_FLAG");
        public final static Property DisplayDate = new Property(5, Date.class, "display_date", false, "DISPLAY_DATE");
    };

    /**
     * Kept so attachEntity can hand the session to every entity this DAO attaches.
     */
    private DaoSession daoSession;

    public MedicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The NOT NULL columns are the ones bindValues binds without a null check; only TRADE_NAME
        // and PRN_FLAG may be NULL.
        db.execSQL("CREATE TABLE " + "\"MEDICATION\" (" + //
                "\"MEDICATION_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: medication_src_id
                "\"DRUG_NAME\" TEXT NOT NULL ," + // 1: drug_name
                "\"TRADE_NAME\" TEXT," + // 2: trade_name
                "\"CREATE_DTM\" INTEGER NOT NULL ," + // 3: create_dtm
                "\"PRN_FLAG\" INTEGER," + // 4: prn_flag
                "\"DISPLAY_DATE\" INTEGER NOT NULL );"); // 5: display_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS makes dropping a table that is already missing a no-op rather than an error.
        String sql = "DROP TABLE IF EXISTS \"MEDICATION\"";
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
    public final Long updateKeyAfterInsert(Medication entity, long rowId) {
        // MEDICATION_SRC_ID is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the row
        // id of the insert is the key itself.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Medication entity) {
        // Nullable columns are bound only when non-null, so clearing first stops a reused
        // statement from keeping the previous entity's value; a parameter left unbound is NULL in
        // SQLite.
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        // Bound without a check because DRUG_NAME is NOT NULL.
        stmt.bindString(2, entity.name);
        String tradeName = entity.tradeName;
        if (tradeName != null) {
            stmt.bindString(3, tradeName);
        }
        // createDtm and displayDate must be non-null, since getTime() on null throws
        // NullPointerException.
        stmt.bindLong(4, entity.createDtm.getTime());
        Boolean prnFlag = entity.prnFlag;
        if (prnFlag != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(5, prnFlag.booleanValue() ? 1L : 0L);
        }
        stmt.bindLong(6, entity.displayDate.getTime());
    }

    @Override
    public final void attachEntity(Medication entity) {
        // The superclass does its own attach work first; then the entity gets the session and,
        // when there is one, the session's MedicationDao.
        super.attachEntity(entity);
        DaoSession daoSession = this.daoSession;
        entity.daoSession = daoSession;
        // With no session, myDao stays null.
        entity.myDao = daoSession != null ? daoSession.medicationDao : null;
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final Medication readEntity(Cursor cursor, int offset) {
        // Uses fixed column indexes 0 to 5 and ignores offset, unlike the refill overload below,
        // which adds offset to each index.
        Medication entity = new Medication( //
            cursor.getLong(0), // medication_src_id
            cursor.getString(1), // drug_name
            cursor.isNull(2) ? null : cursor.getString(2), // trade_name
            new Date(cursor.getLong(3)), // create_dtm
            cursor.isNull(4) ? null : cursor.getShort(4) != 0, // prn_flag
            new Date(cursor.getLong(5)) // display_date
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Medication entity) {
        // Wraps the raw platform statement so that both statement types share the one binding
        // routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, Medication entity, int offset) {
        // Each index is offset plus the column's ordinal; for example, offset 6 reads the key from
        // column 6 and DISPLAY_DATE from column 11.
        entity.id = cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.tradeName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createDtm = new Date(cursor.getLong(offset + 3));
        // A NULL column leaves the flag null; any non-zero short gives true.
        entity.prnFlag = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        entity.displayDate = new Date(cursor.getLong(offset + 5));
    }

    @Override
    public final Long getKey(Medication entity) {
        // Gives null for a null entity instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(Medication entity) {
        // Every entity counts as keyed, whatever its id holds.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells the framework that entities of this type may be refreshed and updated in place.
        return true;
    }

}
