/*
 * Validates a contact record and, if it passes, submits it under the current login's patient id.
 * The server's response is stored in the contact repository. Every validation and server outcome
 * reaches the caller only through ContactSaveCallback.
 */
package com.torrino.companion.modules.resources.contact;

import android.content.Context;
import android.text.TextUtils;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.repository.ContactRepository;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.resources.contact.model.ContactRecord;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Pattern;

public final class ContactSaverImpl implements ContactSaver {
	private final String tag = this.getClass().getSimpleName();
	private ContactCrudView view = null;
	private ApiService contactApi = null;

	public ContactSaverImpl(ContactCrudView view) {
		this.view = view;
		this.contactApi = new ServerRequests();
	}

	@Override
	public void save(final Context context, ContactRecord contact, final ContactSaveCallback callback) {

		Boolean isValid = true;
		// Both checks always run, so the name and phone errors can be reported together, and no
		// request is sent if either fails. Because of trim(), a name made only of spaces counts as
		// empty.
		if (StringUtils.isEmpty(contact.contactName.trim())) {
			callback.onNameInvalid();
			isValid = false;
		}
		// An empty phone is allowed. Otherwise only ASCII digits pass: "5551234" is accepted and
		// "555-1234" is rejected because of the hyphen.
		if (!TextUtils.isEmpty(contact.contactPhoneNumber) && !Pattern.matches("\\d+", contact.contactPhoneNumber)) {
			callback.onPhoneInvalid();
			isValid = false;
		}

		if (isValid) {
			// Submit the contact information to the server
			final Login login = LoginRepository.getInstance(context).getCurrentLogin();
			contactApi.submitContact(context, String.valueOf(login.getPatientLogin().patientLoginSrcId),
									 contact, new ResultCallback<Object>() {

				public void onStart() {
				}

				public void onError(String errorMessage) {
					// The error message of this callback is reported as a save error.
					callback.onSaveError(errorMessage);
				}

				public void onResult(Object object) {
					if (object instanceof ContactResponse) {
						// Updates the Contact table
						ContactResponse response = (ContactResponse) object;
						// The contact is stored before onSaveSuccess, so the list that reloads
						// after navigating back reads it from the repository.
						ContactRepository.getInstance(context).insertContact(response);
						callback.onSaveSuccess();
					} else if (object instanceof ServerMessage) {
						callback.onSaveError(ServiceErrorType.ServerFailure.toString());
					}
				}

				@Override
				public void onFailure() {
					// onFailure is reported as onFinished, not as a save error.
					callback.onFinished();
				}
			});
		}
	}
}
