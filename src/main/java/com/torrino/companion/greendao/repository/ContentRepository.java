/*
 * Reads cached content rows by id, or by language, screen and type, and falls back to the "en"
 * rows when the requested locale has no match. A single lazily created instance takes its DAO from
 * DaoSessionHolder's session once; ContentRepositoryTask writes through the same contentDao field.
 */
package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.Content_MgmtDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * A state-less repository which provides API for application cache.
 */
public final class ContentRepository {

    private static ContentRepository instance;
    /**
     * Package-private so ContentRepositoryTask can call insertOrReplaceInTx on it.
     */
    final Content_MgmtDao contentDao;
    public final DaoSessionHolder database;

    public static ContentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContentRepository(context);
        }
        return instance;
    }
    private final Context context;

    private ContentRepository(Context context) {
        this.context = context;
        this.database = DaoSessionHolder.getInstance(context);
        this.contentDao = database.daoSession.contentMgmtDao;
    }

    public CachedRecord findById(long id) {

        QueryBuilder<CachedRecord> qb = QueryBuilder.internalCreate(this.contentDao);
        qb.where(Content_MgmtDao.Properties.contentMgmtId.eq(Long.valueOf(id)));

        // unique() returns null when no row has this id and throws a DaoException when more than
        // one does.
        return qb.build().unique();
    }

    public CachedRecord findByLocaleAndKey(String locale, String screen, String type) {

        QueryBuilder<CachedRecord> qb = QueryBuilder.internalCreate(this.contentDao);

        qb.where(
            Content_MgmtDao.Properties.languageCd.eq(locale),
            Content_MgmtDao.Properties.screenCd.eq(screen),
            Content_MgmtDao.Properties.type.eq(type));

        // When buildCount().count() on the locale query is zero or less, a fresh builder repeats the same
        // screen and type with "en" in place of the locale. For locale "en" this just repeats the
        // same conditions.
        if (qb.buildCount().count() <= 0) {
            qb = QueryBuilder.internalCreate(this.contentDao);
            qb.where(
                Content_MgmtDao.Properties.languageCd.eq("en"),
                Content_MgmtDao.Properties.screenCd.eq(screen),
                Content_MgmtDao.Properties.type.eq(type));
        }

        // Null when neither the locale nor "en" has a row; more than one match throws a
        // DaoException.
        return qb.build().unique();
    }

    public Date getLastUpdated() {
        QueryBuilder<CachedRecord> qb = QueryBuilder.internalCreate(this.contentDao);
        // Loads all rows newest first and keeps the first; null for an empty table.
        List<CachedRecord> results = qb.orderDesc(Content_MgmtDao.Properties.lastUpdtDtm)
            .distinct()
            .build()
            .list();
        if (results.size() > 0) {
            return results.get(0).lastUpdtDtm;
        }
        return null;
    }

    public List<CachedRecord> findAllByKey(String locale, String screen) {

        QueryBuilder<CachedRecord> qb = QueryBuilder.internalCreate(this.contentDao);

        qb.where(
            Content_MgmtDao.Properties.languageCd.eq(locale),
            Content_MgmtDao.Properties.screenCd.eq(screen));

        // Example: locale "fr" with no rows for screen "home" switches to the "en" rows for
        // "home"; any match at all in "fr" is used as is.
        if (qb.buildCount().count() <= 0) {
            qb = QueryBuilder.internalCreate(this.contentDao);
            qb.where(
                Content_MgmtDao.Properties.languageCd.eq("en"),
                Content_MgmtDao.Properties.screenCd.eq(screen));
        }

        // Applied after the builder is chosen, so both paths sort by label with SQLite's
        // case-insensitive NOCASE collation, which folds only ASCII letters.
        qb.orderRaw(Content_MgmtDao.Properties.label.columnName + " COLLATE NOCASE");

        return qb.build().list();
    }
}
