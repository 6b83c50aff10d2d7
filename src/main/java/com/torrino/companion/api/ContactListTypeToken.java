/*
 * Gson reads the generic type from this subclass, so it describes ArrayList<ContactResponse>; it
 * also keeps the ContactsFetchTask it was created for.
 */
package com.torrino.companion.api;

import com.google.gson.reflect.TypeToken;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;

import java.util.ArrayList;

/**
 * Supplies the ArrayList<ContactResponse> type used to read a contacts 200 response.
 */
final class ContactListTypeToken extends TypeToken<ArrayList<ContactResponse>> {
    final ContactsFetchTask task;

    ContactListTypeToken(ContactsFetchTask task) {
        this.task = task;
    }
}
