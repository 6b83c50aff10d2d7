package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.MessageDao;

import java.util.Date;
import java.util.List;

import a.a.a.d.h;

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
     * This counts the rows whose Key equals key.
     */
    public final long countByKey(final String key) {
        h queryBuilder = h.a(database.daoSession.messageDao).a(MessageDao.Properties.Key.a(key));

        return queryBuilder.d().b();
    }

    /**
     * No exception is caught here, so a failed write reaches the caller. The argument itself is
     * returned.
     */
    public final Message saveMessage(final Message message) {
        database.daoSession.a(new Runnable() {
            @Override
            public void run() {
                database.daoSession.messageDao.c(message);
            }
        });

        return message;
    }

    /**
     * Id is the primary key, so at most one row matches. No match gives null.
     */
    public final Message findById(final Long messageid) {
        List<Message> lstMessage = h.a(database.daoSession.messageDao)
                .a(MessageDao.Properties.Id.a(messageid)
                ).b().c();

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
        final List<Message> resultSet = h.a(database.daoSession.messageDao)
                .b(MessageDao.Properties.LastUpdtDtm)
                .a()
                .b()
                .c();

        if (resultSet.size() > 0) {
            return resultSet.get(0).lastUpdtDtm;
        }

        return null;
    }

    /**
     * The whole list goes to a single DAO call, and the same list is returned.
     */
    public final List<Message> saveMessages(final List<Message> messages) {
        database.daoSession.a(new Runnable() {
            @Override
            public void run() {
                database.daoSession.messageDao.a(messages);
            }
        });

        return messages;
    }
}
