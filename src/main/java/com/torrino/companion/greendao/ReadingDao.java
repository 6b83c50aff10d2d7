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
 * DAO for table "READING".
*/
public class ReadingDao extends AbstractDao<TimeWindow, Long> {

    public static final String TABLENAME = "READING";

    /**
     * Properties of entity TimeWindow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the bind
         * index in bindValues.
         */
        public final static Property ReadingSrcId = new Property(0, long.class, "reading_src_id", true, "READING_SRC_ID");
        public final static Property TimeTakenDtm = new Property(1, Date.class, "time_taken_dtm", false, "TIME_TAKEN_DTM");
        public final static Property LastUpdtDtm = new Property(2, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    };

    public ReadingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // No IF NOT EXISTS, so calling this on a database that already has the table throws.
        db.execSQL("CREATE TABLE " + "\"READING\" (" + //
                "\"READING_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: reading_src_id
                "\"TIME_TAKEN_DTM\" INTEGER NOT NULL ," + // 1: time_taken_dtm
                "\"LAST_UPDT_DTM\" INTEGER NOT NULL );"); // 2: last_updt_dtm
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS \"READING\"";
        db.execSQL(sql);
    }

    /** Reads the key from the first column of the current cursor row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }    

    /**
     * READING_SRC_ID is an INTEGER PRIMARY KEY, so the row id SQLite returns is the key and is
     * written back into the entity.
     */
    @Override
    public final Long updateKeyAfterInsert(TimeWindow entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TimeWindow entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        // Both dates are required and stored as milliseconds since the epoch; a null Date throws
        // here.
        stmt.bindLong(2, entity.timeTakenDtm.getTime());
        stmt.bindLong(3, entity.lastUpdtDtm.getTime());
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final TimeWindow readEntity(Cursor cursor, int offset) {
        TimeWindow entity = new TimeWindow( //
            cursor.getLong(0), // reading_src_id
            new Date(cursor.getLong(1)), // time_taken_dtm
            new Date(cursor.getLong(2)) // last_updt_dtm
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TimeWindow entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, TimeWindow entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.timeTakenDtm = new Date(cursor.getLong(offset + 1));
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 2));
    }

    @Override
    public final Long getKey(TimeWindow entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean hasKey(TimeWindow entity) {
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
