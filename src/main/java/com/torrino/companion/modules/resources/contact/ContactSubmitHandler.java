/*
 * Links the save flow to the form. It creates a ContactSaverImpl for the view and turns each
 * ContactSaveCallback outcome into calls on that view.
 */
package com.torrino.companion.modules.resources.contact;

import android.content.Context;

import com.torrino.companion.modules.resources.contact.model.ContactRecord;

public final class ContactSubmitHandler implements ContactSubmitter {

	final ContactCrudView view;
	private final ContactSaver saver;

	public ContactSubmitHandler(ContactCrudView view) {
		this.view = view;
		this.saver = new ContactSaverImpl(this.view);
	}

	@Override
	public void submit(Context context, final ContactRecord contact) {
		saver.save(context, contact, new ContactSaveCallback() {
			@Override
			public void onSaveSuccess() {
				view.navigateBack();
			}

			@Override
			public void onSaveError(String errorMessage) {
				view.showErrorDialog(errorMessage);
				// Every error path re-enables Save, which the form disabled on tap. On success it
				// stays disabled while the screen is popped.
				view.setSaveButtonEnabled(true);
			}

			@Override
			public void onNameInvalid() {
				view.showNameError();
				view.setSaveButtonEnabled(true);
			}

			@Override
			public void onPhoneInvalid() {
				view.showPhoneError();
				view.setSaveButtonEnabled(true);
			}

			@Override
			public void onFinished() {
				view.notifyActivity();
			}
		});
	}
}
