package com.torrino.companion.modules.resources.contact;

import android.content.Context;

import com.torrino.companion.modules.resources.contact.model.ContactRecord;

/**
 * Outcomes reach the view through ContactCrudView callbacks, not through a return value.
 */
interface ContactSubmitter {

	/**
	 * Submits the given contact record to the server.
	 *
	 * @param context the context
	 * @param contact the contact record to be saved
	 */
	void submit(Context context, ContactRecord contact);
}
