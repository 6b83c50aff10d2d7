package com.torrino.companion.modules.resources.contact;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Contact;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.mapper.ContactMapper;
import com.torrino.companion.greendao.repository.ContactRepository;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.resources.contact.model.ContactInfo;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;
import com.torrino.companion.modules.resources.contact.model.ContactType;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Loads contacts from the cache and then from the server, and fetches tech support from the
 * server, storing its phone number in preferences.
 */
public final class ContactLoaderImpl implements ContactLoader {

	/**
	 * Formats the repository's last-updated time as year-month-day, a colon, then 24-hour time,
	 * in UTC as the stored dates were read and in ASCII digits whatever the device locale, for the
	 * fetch request.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private final String tag = this.getClass().getSimpleName();
	private final ContactMapper mapper = new ContactMapper();
	private ContactListView view = null;
	private ApiService contactApi = null;

	public ContactLoaderImpl(ContactListView view) {
		this.view = view;
		this.contactApi = new ServerRequests();
	}

	@Override
	public void loadContacts(final Context context, final ContactLoadCallback callback) {
		final Login login = LoginRepository.getInstance(context).getCurrentLogin();
		final ContactRepository repository = ContactRepository.getInstance(context);

		// Display any contacts that's currently stored in the database
		List<Contact> clinics = repository.findByType(ContactType.CLINIC.toString());
		// Cached lists are delivered only when they are non-empty; the server pass below always
		// delivers both lists.
		if (!clinics.isEmpty()) {
			callback.onClinicsLoaded(ContactMapper.toContactList(clinics));
		}
		List<Contact> labs = repository.findByType(ContactType.LAB.toString());
		if (!labs.isEmpty()) {
			callback.onLabsLoaded(ContactMapper.toContactList(labs), login);
		}

		// Fetch server and store the response in database
		String lastUpdate = null;
		// lastUpdate stays null when the repository has no last-updated time.
		if (repository.getLastUpdated() != null) {
			lastUpdate = DATE_FORMAT.format(repository.getLastUpdated());
		}
		// login is dereferenced here, so a current login must exist before loading.
		contactApi.fetchContacts(context, String.valueOf(login.getPatientLogin().patientLoginSrcId), lastUpdate, new ResultCallback<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(String errorMessage) {
				// The error message of this callback is passed on as an error.
				callback.onError(errorMessage);
			}

			@Override
			public void onResult(Object object) {
				// Results arrive through onResult: a List holds the contact data and a
				// ServerMessage signals an error.
				if (object instanceof List) {
					// The element type is not checked; the list is assumed to hold ContactResponse items.
					List<ContactResponse> contacts = (List<ContactResponse>) object;
					if (!contacts.isEmpty()) {
						// An empty response leaves the database unchanged.
						repository.insertContacts(contacts);
					}

					// The lists are re-read from the database so the display shows cached and new
					// rows merged. They are delivered even when empty.
					List<Contact> clinics = repository.findByType(ContactType.CLINIC.toString());
					callback.onClinicsLoaded(mapper.toContactList(clinics));

					List<Contact> labs = repository.findByType(ContactType.LAB.toString());
					callback.onLabsLoaded(mapper.toContactList(labs), login);

				} else if (object instanceof ServerMessage) {
					// The server's text is not shown; a generic ServerFailure string is reported
					// instead.
					callback.onError(ServiceErrorType.ServerFailure.toString());
				}
			}

			@Override
			public void onFailure() {
				// onEmpty is raised on every completion, after data or an error as well.
				callback.onEmpty();
			}
		});
	}

	@Override
	public void loadTechSupport(final Context context, final TechSupportCallback callback) {
		final ServerRequests request = new ServerRequests();
		request.fetchTechSupport(context, new ResultCallback<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(String errorMessage) {
				callback.onError(errorMessage);
			}

			@Override
			public void onResult(Object object) {
				if (object instanceof ContactInfo) {
					ContactInfo techSupportContactInfo = (ContactInfo) object;
					TechSupportContact contact = new TechSupportContact(
						techSupportContactInfo.name,
						techSupportContactInfo.info,
						techSupportContactInfo.phoneNumber
					);

					// Save the tech support phone number in shared preferences
					SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// apply updates memory at once and writes to disk in the background, so
					// readers see the number before the write finishes.
					editor.putString("TechSupport", techSupportContactInfo.phoneNumber);
					editor.apply();
					// The preferences are updated before the callback, so the number can already
					// be read when the view renders.
					callback.onLoaded(contact);
				} else if (object instanceof ServerMessage) {
					callback.onError(ServiceErrorType.ServerFailure.toString());
				}
			}

			@Override
			public void onFailure() {
				callback.onEmpty();
			}
		});
	}
}
