package com.torrino.companion.greendao;

import a.a.a.a.b;
import a.a.a.c_2;

import java.util.Map;

/**
 * Session with one DAO per entity table. Each DAO is handed this session, so entities it loads can
 * resolve their relations through it.
 */
public final class DaoSession extends c_2 {

    private final a.a.a.c.a_2 medicationChangeDaoConfig;
    private final a.a.a.c.a_2 medicationDaoConfig;
    private final a.a.a.c.a_2 readingDaoConfig;

    private final a.a.a.c.a_2 loginDaoConfig;
    private final a.a.a.c.a_2 patientLoginDaoConfig;
    private final a.a.a.c.a_2 messageDaoConfig;
    private final a.a.a.c.a_2 contentMgmtDaoConfig;
    private final a.a.a.c.a_2 teamMemberDaoConfig;
    private final a.a.a.c.a_2 medScheduleDaoConfig;
    private final a.a.a.c.a_2 medScheduleTimeDaoConfig;
    private final a.a.a.c.a_2 contactDaoConfig;
    private final a.a.a.c.a_2 medScheduleHistoryDaoConfig;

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

    public DaoSession(b db, a.a.a.b.d identityScopeType,
            Map<Class<? extends a.a.a.a_2<?, ?>>, a.a.a.c.a_2> daoConfigMap) {
        super(db);

        // Each config is looked up by its DAO class, so the map must hold all twelve DAO classes.
        // A missing entry makes get return null, and the a() call on it then throws a
        // NullPointerException.
        medicationChangeDaoConfig = daoConfigMap.get(Medication_ChangeDao.class).a();
        // Every config gets the same identity scope type passed in by the caller.
        medicationChangeDaoConfig.a(identityScopeType);

        medicationDaoConfig = daoConfigMap.get(MedicationDao.class).a();
        medicationDaoConfig.a(identityScopeType);

        readingDaoConfig = daoConfigMap.get(ReadingDao.class).a();
        readingDaoConfig.a(identityScopeType);

        loginDaoConfig = daoConfigMap.get(LoginDao.class).a();
        loginDaoConfig.a(identityScopeType);

        patientLoginDaoConfig = daoConfigMap.get(Patient_LoginDao.class).a();
        patientLoginDaoConfig.a(identityScopeType);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).a();
        messageDaoConfig.a(identityScopeType);

        contentMgmtDaoConfig = daoConfigMap.get(Content_MgmtDao.class).a();
        contentMgmtDaoConfig.a(identityScopeType);

        teamMemberDaoConfig = daoConfigMap.get(Team_MemberDao.class).a();
        teamMemberDaoConfig.a(identityScopeType);

        medScheduleDaoConfig = daoConfigMap.get(Med_ScheduleDao.class).a();
        medScheduleDaoConfig.a(identityScopeType);

        medScheduleTimeDaoConfig = daoConfigMap.get(Med_Schedule_TimeDao.class).a();
        medScheduleTimeDaoConfig.a(identityScopeType);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).a();
        contactDaoConfig.a(identityScopeType);

        medScheduleHistoryDaoConfig = daoConfigMap.get(Med_Schedule_HistoryDao.class).a();
        medScheduleHistoryDaoConfig.a(identityScopeType);

        // DAOs are built only after all twelve configs are prepared, and each one receives this
        // session.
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

        // Each entity class is passed to a() with a DAO. The pairing follows these lines rather
        // than the names: TimeWindow goes with ReadingDao and CachedRecord with Content_MgmtDao.
        a(MedicationChange.class, medicationChangeDao);
        a(Medication.class, medicationDao);
        a(TimeWindow.class, readingDao);

        a(Login.class, loginDao);
        a(PatientLogin.class, patientLoginDao);
        a(Message.class, messageDao);
        a(CachedRecord.class, contentMgmtDao);
        a(TeamMember.class, teamMemberDao);
        a(MedSchedule.class, medScheduleDao);
        a(MedScheduleTime.class, medScheduleTimeDao);
        a(Contact.class, contactDao);
        a(MedScheduleHistory.class, medScheduleHistoryDao);
    }

}
