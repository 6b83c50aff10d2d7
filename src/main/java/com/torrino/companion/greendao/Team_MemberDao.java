/*
 * Maps TeamMember entities to the five-column TEAM__MEMBER table, whose primary key is the text
 * EMAIL column rather than an integer. Because of that, the key after an insert comes from the
 * entity, not from SQLite's row id, and an entity counts as keyed only when its email is non-null.
 * bindValues fills bind indexes 1 to 5, and the readEntity overloads read columns 0 to 4 in the
 * same order. The DAO keeps no session and does not override attachEntity.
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
 * DAO for table "TEAM__MEMBER".
*/
public class Team_MemberDao extends AbstractDao<TeamMember, String> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "TEAM__MEMBER";

    /**
     * Properties of entity TeamMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor column read in readEntity and one less than its bind index in
         * bindValues; the first property is the String key.
         */
        public final static Property Email = new Property(0, String.class, "email", true, "EMAIL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property RelationshipCd = new Property(2, String.class, "relationship_cd", false, "RELATIONSHIP_CD");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property LastUpdtDtm = new Property(4, Date.class, "last_updt_dtm", false, "LAST_UPDT_DTM");
    };

    /**
     * The session goes only to the superclass; no field keeps it here.
     */
    public Team_MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // A TEXT primary key does not stand in for the row id, so row ids and keys are separate
        // values.
        db.execSQL("CREATE TABLE " + "\"TEAM__MEMBER\" (" + //
                "\"EMAIL\" TEXT PRIMARY KEY NOT NULL ," + // 0: email
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"RELATIONSHIP_CD\" TEXT NOT NULL ," + // 2: relationship_cd
                "\"PHONE\" TEXT," + // 3: phone
                "\"LAST_UPDT_DTM\" INTEGER NOT NULL );"); // 4: last_updt_dtm
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS makes dropping a missing table a no-op.
        String sql = "DROP TABLE IF EXISTS \"TEAM__MEMBER\"";
        db.execSQL(sql);
    }

    /** Reads the key from the first column of the current cursor row. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Reads column 0 as a string whatever offset is given, so it relies on the key being the
        // cursor's first column.
        return cursor.getString(0);
    }    

    @Override
    public final String updateKeyAfterInsert(TeamMember entity, long rowId) {
        // rowId is ignored: the key is the email the entity already carries, not the SQLite row
        // id.
        return entity.email;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TeamMember entity) {
        // Clearing keeps a reused statement from holding the last entity's phone when this one has
        // none; unbound parameters are NULL.
        stmt.clearBindings();
        // Email, name and relationship code are bound without checks because their columns are NOT
        // NULL.
        stmt.bindString(1, entity.email);
        stmt.bindString(2, entity.name);
        stmt.bindString(3, entity.relationshipCd);
        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        // lastUpdtDtm must be non-null, since getTime() on null throws NullPointerException.
        stmt.bindLong(5, entity.lastUpdtDtm.getTime());
    }

    /** Reads an entity from the current cursor row. */
    @Override
    public final TeamMember readEntity(Cursor cursor, int offset) {
        // Uses fixed indexes 0 to 4 and ignores offset; only PHONE is checked for NULL.
        TeamMember entity = new TeamMember( //
            cursor.getString(0), // email
            cursor.getString(1), // name
            cursor.getString(2), // relationship_cd
            cursor.isNull(3) ? null : cursor.getString(3), // phone
            new Date(cursor.getLong(4)) // last_updt_dtm
        );
        return entity;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TeamMember entity) {
        // Wraps the platform statement so that one binding routine serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void readEntity(Cursor cursor, TeamMember entity, int offset) {
        // Adds offset to each ordinal; offset 5, for example, reads LAST_UPDT_DTM from column 9.
        entity.email = cursor.getString(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.relationshipCd = cursor.getString(offset + 2);
        entity.phone = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lastUpdtDtm = new Date(cursor.getLong(offset + 4));
    }

    @Override
    public final String getKey(TeamMember entity) {
        // Gives null for a null entity.
        return entity != null ? entity.email : null;
    }

    @Override
    public final boolean hasKey(TeamMember entity) {
        // Unlike getKey, this reads entity.email directly, so a null entity throws
        // NullPointerException; a null email makes the entity count as unkeyed.
        return entity.email != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities may be refreshed and updated in place.
        return true;
    }

}
