/*
 * Maps Message entities to the nine-column MESSAGE table, keyed by messageSrcId. bindValues fills
 * bind indexes 1 to 9, and both readEntity methods read the matching columns 0 to 8. Unlike the
 * medication DAOs, this one keeps no session and does not override attachEntity, so entities carry
 * no link back to it.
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
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column index read in readEntity and is one less than the bind
         * index in bindValues, so reorder all three together.
         */
        public final static Property MessageSrcId = new Property(0, long.class, "message_src_id", true, "MESSAGE_SRC_ID");
        public final static Property MessageContent = new Property(1, String.class, "message_content", false, "MESSAGE_CONTENT");
        public final static Property MessageType = new Property(2, String.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property CreateDtm = new Property(4, Date.class, "create_dtm", false, "CREATE_DTM");
        public final static Property LastUpdtDtm = new Property(5, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
        /**
         * Declared as Long rather than long because MEDICATION_SRC_ID may be NULL in this table.
         */
        public final static Property MedicationSrcId = new Property(6, Long.class, "medication_src_id", false, "MEDICATION_SRC_ID");
        public final static Property MedicationContent = new Property(7, String.class, "medication_content", false, "MEDICATION_CONTENT");
        public final static Property ReadingContent = new Property(8, String.class, "reading_content", false, "READING_CONTENT");
    };

    /**
     * The session goes only to the superclass; no field keeps it here.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The first six columns are NOT NULL and the last three nullable, matching which values
        // bindValues binds without a check.
        db.execSQL("CREATE TABLE " + "\"MESSAGE\" (" + //
                "\"MESSAGE_SRC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: message_src_id
                "\"MESSAGE_CONTENT\" TEXT NOT NULL ," + // 1: message_content
                "\"MESSAGE_TYPE\" TEXT NOT NULL ," + // 2: message_type
                "\"STATUS\" TEXT NOT NULL ," + // 3: status
                "\"CREATE_DTM\" INTEGER NOT NULL ," + // 4: create_dtm
                "\"LAST_UPDT_DTM\" INTEGER NOT NULL ," + // 5: last_updt_dtm
                "\"MEDICATION_SRC_ID\" INTEGER," + // 6: medication_src_id
                "\"MEDICATION_CONTENT\" TEXT," + // 7: medication_content
                "\"READING_CONTENT\" TEXT);"); // 8: reading_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS makes dropping a missing table a no-op.
        String sql = "DROP TABLE IF EXISTS \"MESSAGE\"";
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
    public final Long updateKeyAfterInsert(Message entity, long rowId) {
        // MESSAGE_SRC_ID is an INTEGER PRIMARY KEY, so the row id SQLite returns is the key.
        entity.messageSrcId = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Message entity) {
        // The last three values are bound only when non-null, so clearing keeps a reused statement
        // from carrying them over; unbound parameters are NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.messageSrcId);
        // Content, type and status go in without checks because their columns are NOT NULL.
        stmt.bindString(2, entity.messageContent);
        stmt.bindString(3, entity.messageType);
        stmt.bindString(4, entity.status);
        // Both dates must be non-null, since getTime() on null throws NullPointerException.
        stmt.bindLong(5, entity.createDtm.getTime());
        stmt.bindLong(6, entity.lastUpdtDtm.getTime());
        Long medicationSrcId = entity.medicationSrcId;
        if (medicationSrcId != null) {
            // A null id leaves the column NULL; readEntity reads it back as null, not 0.
            stmt.bindLong(7, medicationSrcId.longValue());
        }
        String medicationContent = entity.medicationContent;
        if (medicationContent != null) {
            stmt.bindString(8, medicationContent);
        }
        String readingContent = entity.readingContent;
        if (readingContent != null) {
            stmt.bindString(9, readingContent);
        }
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final Message readEntity(Cursor cursor, int offset) {
        // Uses fixed indexes 0 to 8 and ignores offset; only the last three columns are checked
        // for NULL.
        Message entity = new Message( //
            cursor.getLong(0), // message_src_id
            cursor.getString(1), // message_content
            cursor.getString(2), // message_type
            cursor.getString(3), // status
            new Date(cursor.getLong(4)), // create_dtm
            new Date(cursor.getLong(5)), // last_updt_dtm
            cursor.isNull(6) ? null : cursor.getLong(6), // medication_src_id
            cursor.isNull(7) ? null : cursor.getString(7), // medication_content
            cursor.isNull(8) ? null : cursor.getString(8) // reading_content
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Message entity) {
        // Wraps the platform statement so that one binding routine serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, Message entity, int offset) {
        // Adds offset to each ordinal; offset 9, for example, reads READING_CONTENT from column
        // 17.
        entity.messageSrcId = cursor.getLong(offset + 0);
        entity.messageContent = cursor.getString(offset + 1);
        entity.messageType = cursor.getString(offset + 2);
        entity.status = cursor.getString(offset + 3);
        entity.createDtm = new Date(cursor.getLong(offset + 4));
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 5));
        // A NULL column gives a null Long, so the entity can tell a missing id from 0.
        entity.medicationSrcId = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.medicationContent = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.readingContent = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public final Long getKey(Message entity) {
        // Gives null for a null entity.
        return entity != null ? entity.messageSrcId : null;
    }

    @Override
    public final boolean hasKey(Message entity) {
        // Every entity counts as keyed.
        return true;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities may be refreshed and updated in place.
        return true;
    }

}
