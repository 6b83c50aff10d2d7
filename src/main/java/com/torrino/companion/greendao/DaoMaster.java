/*
 * Sets up the whole greenDAO schema at version 1. The nested OpenHelper creates twelve tables when
 * a new database file is made, and the constructor registers the same twelve DAO classes.
 * newSession then builds DaoSession objects over the open database and the registered configs, so
 * a new DAO needs both a createTable call and a registerDaoClass call.
 */
package com.torrino.companion.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the open helper and the master; raising it is what makes an existing database
     * file count as out of date.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Open helper that creates all tables of a new database.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is first created; each call runs that DAO's CREATE
            // TABLE, plus any index, on db.
            Medication_ChangeDao.createTable(db);
            MedicationDao.createTable(db);
            ReadingDao.createTable(db);
            LoginDao.createTable(db);
            Patient_LoginDao.createTable(db);
            MessageDao.createTable(db);
            Content_MgmtDao.createTable(db);
            Team_MemberDao.createTable(db);
            Med_ScheduleDao.createTable(db);
            Med_Schedule_TimeDao.createTable(db);
            ContactDao.createTable(db);
            Med_Schedule_HistoryDao.createTable(db);
        }
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds that DAO's config to daoConfigMap, which both newSession
        // overloads hand to DaoSession.
        registerDaoClass(Medication_ChangeDao.class);
        registerDaoClass(MedicationDao.class);
        registerDaoClass(ReadingDao.class);
        registerDaoClass(LoginDao.class);
        registerDaoClass(Patient_LoginDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(Content_MgmtDao.class);
        registerDaoClass(Team_MemberDao.class);
        registerDaoClass(Med_ScheduleDao.class);
        registerDaoClass(Med_Schedule_TimeDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(Med_Schedule_HistoryDao.class);
    }
    
    /**
     * Session scope means that, within one session, loading the same key twice gives back the same
     * entity object.
     */
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
