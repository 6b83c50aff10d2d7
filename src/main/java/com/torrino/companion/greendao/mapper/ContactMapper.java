/*
 * Converts server contact entities into ContactDetails models, creating one new object per entry
 * in input order and copying the identifier, name, address parts and phone number field by field.
 */
package com.torrino.companion.greendao.mapper;

import com.torrino.companion.greendao.Contact;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;

import java.util.ArrayList;
import java.util.List;

public final class ContactMapper {
    public static List<ContactDetails> toContactList(List<Contact> serverList) {
        List<ContactDetails> contactDetails = new ArrayList<>();
        for (Contact contactFromServer : serverList) {
            ContactDetails details = new ContactDetails();
            // The server's contactSrcId becomes contactId. An empty input list yields an empty
            // result.
            details.contactId = contactFromServer.contactSrcId;
            details.contactName = contactFromServer.name;
            details.streetAddress = contactFromServer.streetAddress;
            details.city = contactFromServer.city;
            details.stateProvince = contactFromServer.stateProvince;
            details.phoneNumber = contactFromServer.phoneNumber;

            contactDetails.add(details);
        }

        return contactDetails;
    }
}
