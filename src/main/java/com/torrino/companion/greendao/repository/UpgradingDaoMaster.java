/*
 * Extends the generated DaoMaster and supplies an open helper that handles any schema version
 * change by dropping all twelve tables and creating them again, so stored rows are discarded
 * rather than migrated. DaoSessionHolder opens the database through this helper.
 */
package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.ContactDao;
import com.torrino.companion.greendao.Content_MgmtDao;
import com.torrino.companion.greendao.DaoMaster;
import com.torrino.companion.greendao.LoginDao;
import com.torrino.companion.greendao.Med_ScheduleDao;
import com.torrino.companion.greendao.Med_Schedule_HistoryDao;
import com.torrino.companion.greendao.Med_Schedule_TimeDao;
import com.torrino.companion.greendao.MedicationDao;
import com.torrino.companion.greendao.Medication_ChangeDao;
import com.torrino.companion.greendao.MessageDao;
import com.torrino.companion.greendao.Patient_LoginDao;
import com.torrino.companion.greendao.ReadingDao;
import com.torrino.companion.greendao.Team_MemberDao;

import org.greenrobot.greendao.database.Database;

public final class UpgradingDaoMaster extends DaoMaster {

    public UpgradingDaoMaster(Database db) {
        // Wraps an already opened Database; no open helper is involved here.
        super(db);
    }

    /**
     * Open helper that drops all tables on upgrade and creates them again.
     */
    public static final class UpgradingOpenHelper extends DaoMaster.OpenHelper {

        /**
         * name is the database file name the helper opens.
         */
        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onCreate(Database db) {
            // First creation is left to the parent unchanged.
            super.onCreate(db);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs for any version pair; oldVersion and newVersion are not read, so every upgrade
            // wipes logins, medications, schedules, contacts and cached content.
            Medication_ChangeDao.dropTable(db);
            MedicationDao.dropTable(db);
            ReadingDao.dropTable(db);
            LoginDao.dropTable(db);
            Patient_LoginDao.dropTable(db);
            MessageDao.dropTable(db);
            Content_MgmtDao.dropTable(db);
            Team_MemberDao.dropTable(db);
            Med_ScheduleDao.dropTable(db);
            Med_Schedule_TimeDao.dropTable(db);
            ContactDao.dropTable(db);
            Med_Schedule_HistoryDao.dropTable(db);

            // Must follow the drops. The parent's onCreate(db) is the same call used on first creation.
            super.onCreate(db);
        }
    }
}
