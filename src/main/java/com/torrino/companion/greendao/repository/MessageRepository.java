/*
 * Reads and writes Message rows through the DAO session held by DaoSessionHolder. The first
 * Context passed to getInstance creates the single instance kept in a static field, and later
 * contexts are ignored. The save methods write with insertOrReplace inside a transaction and
 * return the objects they were given. The lookups return the first matching row, or null when
 * nothing matches.
 */
package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.MessageDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public final class MessageRepository {

    private static MessageRepository instance;
    public final DaoSessionHolder database;
    private final Context context;

    private MessageRepository(final Context context) {
        this.context = context;
        database = DaoSessionHolder.getInstance(context);
    }

    public static MessageRepository getInstance(final Context context) {
        if (null == instance) {
            instance = new MessageRepository(context);
        }
        return instance;
    }

    /**
     * This counts the rows whose status equals status.
     */
    public final long countByStatus(final String status) {
        QueryBuilder queryBuilder = QueryBuilder.internalCreate(database.daoSession.messageDao).where(MessageDao.Properties.Status.eq(status));

        return queryBuilder.buildCount().count();
    }

    public final Message saveMessage(final Message message) {
        database.daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // insertOrReplace overwrites any row that has the same key, so saving an existing
                // message updates it instead of failing.
                database.daoSession.messageDao.insertOrReplace(message);
            }
        });

        return message;
    }

    /**
     * This matches on MessageSrcId. When several rows match, only the first in result order is
     * returned.
     */
    public final Message findById(final Long messageid) {
        List<Message> lstMessage = QueryBuilder.internalCreate(database.daoSession.messageDao)
                .where(MessageDao.Properties.MessageSrcId.eq(messageid)
                ).build().list();

        if (lstMessage.size() > 0) {
            return lstMessage.get(0);
        }
        return null;
    }

    /**
     * Returns newest message from the list
     *
     * @return date or null
     */
    public final Date getLastMessageDate() {
        // Every row is loaded, sorted by LastUpdtDtm from newest to oldest, and only the first
        // row's date is read. An empty table gives null.
        final List<Message> resultSet = QueryBuilder.internalCreate(database.daoSession.messageDao)
                .orderDesc(MessageDao.Properties.LastUpdtDtm)
                .distinct()
                .build()
                .list();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    public final List<Message> saveMessages(final List<Message> messages) {
        database.daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The whole list is written in one transaction, and the same list is returned to
                // the caller.
                database.daoSession.messageDao.insertOrReplaceInTx(messages);
            }
        });

        return messages;
    }
}
