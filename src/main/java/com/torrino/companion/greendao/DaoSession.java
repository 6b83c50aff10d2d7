/*
 * Builds a greenDAO session over one database with twelve DAOs. For each DAO class the constructor
 * fetches its config from the map, clones it, sets up an identity scope of the given type on the
 * clone, then builds the DAO from that clone and this session. Every config is prepared before any
 * DAO is built, and registerDao runs last so each entity class is paired with a constructed DAO.
 * Entities reach related DAOs through the public DAO fields.
 */
package com.torrino.companion.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the map's configs; each carries the identity scope set up in the
     * constructor.
     */
    private final DaoConfig medicationChangeDaoConfig;
    private final DaoConfig medicationDaoConfig;
    private final DaoConfig readingDaoConfig;

    private final DaoConfig loginDaoConfig;
    private final DaoConfig patientLoginDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig contentMgmtDaoConfig;
    private final DaoConfig teamMemberDaoConfig;
    private final DaoConfig medScheduleDaoConfig;
    private final DaoConfig medScheduleTimeDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig medScheduleHistoryDaoConfig;

    /**
     * Public so entity classes can reach a related DAO directly, as Login.getPatientLogin does
     * with patientLoginDao and Medication.getChanges with medicationChangeDao.
     */
    public final Medication_ChangeDao medicationChangeDao;
    public final MedicationDao medicationDao;
    public final ReadingDao readingDao;

    public final LoginDao loginDao;
    public final Patient_LoginDao patientLoginDao;
    public final MessageDao messageDao;
    public final Content_MgmtDao contentMgmtDao;
    public final Team_MemberDao teamMemberDao;
    public final Med_ScheduleDao medScheduleDao;
    public final Med_Schedule_TimeDao medScheduleTimeDao;
    public final ContactDao contactDao;
    public final Med_Schedule_HistoryDao medScheduleHistoryDao;

    /**
     * identityScopeType is applied to all twelve configs alike; in greenDAO,
     * IdentityScopeType.Session caches loaded entities by key within each DAO, while
     * IdentityScopeType.None keeps no cache.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // super(db) binds the session to the database before any DAO is created.
        super(db);

        // Each config is looked up by its DAO class, so the map must hold all twelve DAO classes.
        // A missing entry makes get return null, and the clone() call on it then throws a
        // NullPointerException.
        medicationChangeDaoConfig = daoConfigMap.get(Medication_ChangeDao.class).clone();
        // initIdentityScope is called on the clone rather than on the map's entry, so the scope
        // set here is tied to this session's config.
        medicationChangeDaoConfig.initIdentityScope(identityScopeType);

        medicationDaoConfig = daoConfigMap.get(MedicationDao.class).clone();
        medicationDaoConfig.initIdentityScope(identityScopeType);

        readingDaoConfig = daoConfigMap.get(ReadingDao.class).clone();
        readingDaoConfig.initIdentityScope(identityScopeType);

        loginDaoConfig = daoConfigMap.get(LoginDao.class).clone();
        loginDaoConfig.initIdentityScope(identityScopeType);

        patientLoginDaoConfig = daoConfigMap.get(Patient_LoginDao.class).clone();
        patientLoginDaoConfig.initIdentityScope(identityScopeType);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(identityScopeType);

        contentMgmtDaoConfig = daoConfigMap.get(Content_MgmtDao.class).clone();
        contentMgmtDaoConfig.initIdentityScope(identityScopeType);

        teamMemberDaoConfig = daoConfigMap.get(Team_MemberDao.class).clone();
        teamMemberDaoConfig.initIdentityScope(identityScopeType);

        medScheduleDaoConfig = daoConfigMap.get(Med_ScheduleDao.class).clone();
        medScheduleDaoConfig.initIdentityScope(identityScopeType);

        medScheduleTimeDaoConfig = daoConfigMap.get(Med_Schedule_TimeDao.class).clone();
        medScheduleTimeDaoConfig.initIdentityScope(identityScopeType);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(identityScopeType);

        medScheduleHistoryDaoConfig = daoConfigMap.get(Med_Schedule_HistoryDao.class).clone();
        medScheduleHistoryDaoConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after all twelve configs have their scopes, since each DAO takes its
        // config at construction; passing this lets each DAO reach the session.
        medicationChangeDao = new Medication_ChangeDao(medicationChangeDaoConfig, this);
        medicationDao = new MedicationDao(medicationDaoConfig, this);
        readingDao = new ReadingDao(readingDaoConfig, this);
        loginDao = new LoginDao(loginDaoConfig, this);
        patientLoginDao = new Patient_LoginDao(patientLoginDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        contentMgmtDao = new Content_MgmtDao(contentMgmtDaoConfig, this);
        teamMemberDao = new Team_MemberDao(teamMemberDaoConfig, this);
        medScheduleDao = new Med_ScheduleDao(medScheduleDaoConfig, this);
        medScheduleTimeDao = new Med_Schedule_TimeDao(medScheduleTimeDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        medScheduleHistoryDao = new Med_Schedule_HistoryDao(medScheduleHistoryDaoConfig, this);

        // Each entity class is passed to registerDao() with a DAO. The pairing follows these lines rather
        // than the names: TimeWindow goes with ReadingDao and CachedRecord with Content_MgmtDao.
        registerDao(MedicationChange.class, medicationChangeDao);
        registerDao(Medication.class, medicationDao);
        registerDao(TimeWindow.class, readingDao);

        registerDao(Login.class, loginDao);
        registerDao(PatientLogin.class, patientLoginDao);
        registerDao(Message.class, messageDao);
        registerDao(CachedRecord.class, contentMgmtDao);
        registerDao(TeamMember.class, teamMemberDao);
        registerDao(MedSchedule.class, medScheduleDao);
        registerDao(MedScheduleTime.class, medScheduleTimeDao);
        registerDao(Contact.class, contactDao);
        registerDao(MedScheduleHistory.class, medScheduleHistoryDao);
    }

}
