package com.torrino.companion.modules.resources.contact;

import android.content.Context;

import com.torrino.companion.modules.resources.contact.model.ContactRecord;

/**
 * Implementations validate first and report invalid input through the callback without sending a
 * request.
 */
interface ContactSaver {

	/**
	 * Saves the given contact record and notifies the caller with the
	 * results of the save operation.
	 *
	 * @param context the context
	 * @param contact the contact to save
	 * @param callback the interface through which updates should be sent to
	 * the caller
	 */
	void save(Context context, ContactRecord contact, ContactSaveCallback callback);
}
