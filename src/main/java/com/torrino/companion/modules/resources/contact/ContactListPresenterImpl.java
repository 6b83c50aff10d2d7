/*
 * Turns ContactLoader results into calls on the contact list view. loadContacts shows the progress
 * bar before loading. The loader may report clinics and labs twice, first cached and then fetched.
 * Non-empty lists are rendered and hide the progress bar, while failures hide it and then notify
 * the activity or show a toast.
 */
package com.torrino.companion.modules.resources.contact;

import android.content.Context;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

import java.util.List;

public final class ContactListPresenterImpl implements ContactListPresenter {

	final ContactListView view;
	private final ContactLoader loader;

	public ContactListPresenterImpl(ContactListView view) {
		this.view = view;
		loader = new ContactLoaderImpl(this.view);
	}

	@Override
	public void loadContacts(Context context) {
		view.onRetry();
		loader.loadContacts(context, new ContactLoadCallback() {

			@Override
			public void onEmpty() {
				view.onDismiss();
				view.notifyActivity();
			}

			@Override
			public void onError(String errorMessage) {
				view.onDismiss();
				view.showToast(errorMessage);
			}

			@Override
			public void onClinicsLoaded(List<ContactDetails> contacts) {
				final boolean showActionMenu = false;

				// An empty clinic list leaves both the view and the progress bar unchanged.
				if (contacts.size() > 0) {
					view.showClinics(contacts, showActionMenu);
					view.onDismiss();
				}
			}

			@Override
			public void onLabsLoaded(List<ContactDetails> contacts, Login login) {
				boolean showActionMenu = true;

				// OTH users get no row actions and no add-lab link. With no labs, an OTH user sees
				// the link hidden and any other user sees it shown. With one or more labs, the
				// link is hidden for every user.
				if (TokenType.OTH.toString().equals(login.userType)) {
					showActionMenu = false;
				}
				if (contacts.size() > 0) {
					view.setAddLabVisible(false);
					view.showLabs(contacts, showActionMenu);
					view.onDismiss();
				} else {
					view.setAddLabVisible(showActionMenu);
				}
			}
		});
	}

	@Override
	public void loadTechSupport(Context context) {
		loader.loadTechSupport(context, new TechSupportCallback() {
			@Override
			public void onEmpty() {
				view.onDismiss();
				view.notifyActivity();
			}

			@Override
			public void onError(String errorMessage) {
				view.showToast(errorMessage);
				view.onDismiss();
			}

			@Override
			public void onLoaded(TechSupportContact contact) {
				view.showTechSupport(contact);
				view.onDismiss();
			}
		});
	}
}
