/*
 * Converts server ContactResponse objects into Contact rows, saves them with insertOrReplace
 * inside greenDAO transactions, and reads contacts back by type or by newest update time. A single
 * lazily created instance shares the session held by DaoSessionHolder. insertContact and
 * insertContacts both route each item through toContact, which parses the id and date, writes the
 * row and returns the entity; any failure makes them return null.
 */
package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.greendao.Contact;
import com.torrino.companion.greendao.ContactDao;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;
import com.torrino.companion.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

public final class ContactRepository {

    private final String tag = getClass().getSimpleName();
    private final Context context;
    private final DaoSessionHolder database;
    private static ContactRepository instance;

    public static ContactRepository getInstance(Context context) {
        // The context passed on the first call is kept; contexts from later calls are ignored.
        if (instance == null) {
            instance = new ContactRepository(context);
        }
        return instance;
    }

    private ContactRepository(Context context) {
        this.context = context;
        // DaoSessionHolder.getInstance throws IllegalStateException when the database cannot be
        // opened, so this constructor then fails too.
        this.database = DaoSessionHolder.getInstance(context);
    }

    /**
     * Returns a date only when parsing with the fixed pattern "yyyy-MM-dd:HH:mm:ss" (colon between
     * date and time) succeeds, and null otherwise. label and contactId are not used.
     */
    private static Date parseDate(String date, String label, long contactId) {

        // Null, empty or whitespace-only strings skip parsing and give null.
        if (StringUtils.isNotBlank(date)) {
            try {
                // Any exception from parsing is dropped, so a bad date yields a contact with a
                // null lastUpdtDtm rather than a failed insert.
                return DateUtils.parseUtcDateTime(date, "yyyy-MM-dd:HH:mm:ss");
            } catch (Exception ex) {
            }
        }

        return null;
    }

    /**
     * save contact
     * @param contactResponse contactResponse
     * @return contact
     */
    public Contact insertContact(ContactResponse contactResponse) {

        Contact response;
        try {

            // Any exception thrown by the callable or by callInTx() makes this method return null instead
            // of a contact. That includes a contactId that is not a number.
            response = database.daoSession.callInTx(new Callable<Contact>() {
                @Override
                public Contact call() {
                    return toContact(contactResponse);
                }
            });

        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * Save contact list
     * @param contacts List<ContactResponse>
     * @return List<Contact>
     */
    public List<Contact> insertContacts(final List<ContactResponse> contacts) {

        List<Contact> responseData;
        try {

            // All items share one transaction. Example: three responses where the second has
            // contactId "x": Integer.valueOf throws, callInTx rolls back the first insert, and the
            // method returns null.
            responseData = database.daoSession.callInTx(new Callable<List<Contact>>() {
                public List<Contact> call() {

                    List<Contact> result = new ArrayList<>();
                    // A null list throws here and also ends in null.
                    for (ContactResponse cr: contacts) {
                        result.add(toContact(cr));
                    }

                    return result;
                }
            });

        } catch (Exception e) {
            responseData = null;
        }

        return responseData;
    }

    public Date getLastUpdated() {
        QueryBuilder<Contact> qb = QueryBuilder.internalCreate(database.daoSession.contactDao);
        // Loads every contact sorted newest first and keeps only the first; in SQLite a descending
        // sort puts null dates last.
        List<Contact> results = qb.orderDesc(ContactDao.Properties.lastUpdtDtm)
                .distinct()
                .build()
                .list();
        // An empty table gives null.
        if (results.size() > 0) {
            return results.get(0).lastUpdtDtm;
        }
        return null;
    }

    public List<Contact> findByType(String contactTypeCd) {

        QueryBuilder<Contact> qb = QueryBuilder.internalCreate(database.daoSession.contactDao);
        return qb.where(ContactDao.Properties.contactTypeCd.eq(contactTypeCd))
                .orderAsc(ContactDao.Properties.name)
                .build()
                .list();
    }

    /**
     * contactResponse transform to contact
     * @param contactResponse contactResponse
     * @return contact
     */
    final Contact toContact(ContactResponse contactResponse) {

        Contact contact = new Contact();
        // Parsed before any write, so a non-numeric id fails without inserting this contact.
        contact.contactSrcId = Integer.valueOf(contactResponse.contactId);
        contact.name = contactResponse.contactName;
        contact.activeFlg = contactResponse.active;
        contact.city = contactResponse.city;
        contact.streetAddress = contactResponse.streetAddress;
        contact.stateProvince = contactResponse.stateProvince;
        contact.lastUpdtDtm = parseDate(
            contactResponse.lastUpdated, "contactLastUpdtDate", Integer.valueOf(contactResponse.contactId));
        contact.contactTypeCd = contactResponse.contactTypeCd;
        contact.phoneNumber = contactResponse.phoneNumber;

        // Written through the session's contactDao; when called from insertContact or
        // insertContacts this runs inside their transaction.
        database.daoSession.contactDao.insertOrReplace(contact);
        return contact;
    }
}
