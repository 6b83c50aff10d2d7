package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.Content_MgmtDao;

import java.util.Date;
import java.util.List;

/**
 * A state-less repository which provides API for application cache.
 */
public final class ContentRepository {

    private static ContentRepository instance;
    final Content_MgmtDao contentDao;
    public final DaoSessionHolder daoSession;

    /**
     * Lazy singleton without synchronization. The first context passed is kept.
     */
    public static ContentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContentRepository(context);
        }
        return instance;
    }
    private final Context context;

    private ContentRepository(Context context) {
        this.context = context;
        this.daoSession = DaoSessionHolder.getInstance(context);
        this.contentDao = daoSession.daoSession.contentMgmtDao;
    }

    public CachedRecord findById(long id) {

        a.a.a.d.h<CachedRecord> qb = a.a.a.d.h.a(this.contentDao);
        qb.a(Content_MgmtDao.Properties.contentMgmtId.a(Long.valueOf(id)));

        return qb.b().d();
    }

    public CachedRecord findByLocaleAndKey(String locale, String screen, String type) {

        a.a.a.d.h<CachedRecord> qb = a.a.a.d.h.a(this.contentDao);

        qb.a(
            Content_MgmtDao.Properties.languageCd.a(locale),
            Content_MgmtDao.Properties.screenCd.a(screen),
            Content_MgmtDao.Properties.type.a(type));

        // When d().b() on the locale query is zero or less, a fresh builder repeats the same
        // screen and type with "en" in place of the locale. For locale "en" this just repeats the
        // same conditions.
        if (qb.d().b() <= 0) {
            qb = a.a.a.d.h.a(this.contentDao);
            qb.a(
                Content_MgmtDao.Properties.languageCd.a("en"),
                Content_MgmtDao.Properties.screenCd.a(screen),
                Content_MgmtDao.Properties.type.a(type));
        }

        return qb.b().d();
    }

    public Date getLastUpdated() {
        a.a.a.d.h<CachedRecord> qb = a.a.a.d.h.a(this.contentDao);
        List<CachedRecord> results = qb.b(Content_MgmtDao.Properties.lastUpdtDtm)
            .a()
            .b()
            .c();
        if (results.size() > 0) {
            return results.get(0).lastUpdtDtm;
        }
        return null;
    }

    public List<CachedRecord> findAllByKey(String locale, String screen) {

        a.a.a.d.h<CachedRecord> qb = a.a.a.d.h.a(this.contentDao);

        qb.a(
            Content_MgmtDao.Properties.languageCd.a(locale),
            Content_MgmtDao.Properties.screenCd.a(screen));

        // Same fallback to "en" as findByLocaleAndKey, matching on screen only.
        if (qb.d().b() <= 0) {
            qb = a.a.a.d.h.a(this.contentDao);
            qb.a(
                Content_MgmtDao.Properties.languageCd.a("en"),
                Content_MgmtDao.Properties.screenCd.a(screen));
        }

        // Raw SQL text: the label column name with COLLATE NOCASE appended, which makes SQLite
        // compare ASCII letters without regard to case.
        qb.a(Content_MgmtDao.Properties.label.e + " COLLATE NOCASE");

        return qb.b().c();
    }
}
