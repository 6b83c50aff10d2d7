/*
 * Shows a form for adding or editing one lab contact. When the arguments carry a JSON contact,
 * onAttach parses it and onViewCreated fills in the fields; without one, the toolbar's home
 * indicator becomes a cancel button. Tapping Save disables the button, builds a ContactRecord from
 * the fields and passes it to a ContactSubmitHandler. The handler answers through the
 * ContactCrudView methods: it shows field errors, re-enables Save, or pops the back stack.
 */
package com.torrino.companion.modules.resources.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.medadjustment.widget.ActionBarButtonDrawable;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;
import com.torrino.companion.modules.resources.contact.model.ContactRecord;
import com.torrino.companion.modules.resources.contact.model.ContactType;
import com.torrino.companion.util.KeyboardUtils;

public final class ContactCrudFragment extends BaseFragment implements ContactCrudView {

	/**
	 * Created at the end of onViewCreated. The Save listener reads it only when tapped, which is
	 * after that point.
	 */
	ContactSubmitter submitter;
	/**
	 * Null means add mode: the form starts empty, no contact id is sent, and the home button
	 * becomes the cancel drawable.
	 */
	ContactDetails contact = null;
	Context context = null;
	private TextView titleView = null;
	private RadioGroup radioGroup = null;
	EditText nameEdit = null;
	EditText streetEdit = null;
	EditText cityEdit = null;
	EditText stateEdit = null;
	EditText phoneEdit = null;
	private Button saveButton = null;
	private ActionBarButtonDrawable toolbarButton = null;
	private LinearLayout contentLayout = null;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Arguments are read in onAttach so that contact is already known when onViewCreated
		// chooses between filling in the form and installing the cancel button.
		if(getArguments() == null) {
			this.contact = null;
		} else {
			String json = getArguments().getString("arg_resources_contact_fragment");
			this.contact = new Gson().fromJson(json, ContactDetails.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.resources_contact_crud_fragment, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		// This is the home/up button, which shows the cancel drawable in add mode. Hiding the
		// keyboard before popping keeps it from staying open over the previous screen.
		case android.R.id.home:
			KeyboardUtils.hideKeyboard(getActivity());
			getFragmentManager().popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		this.context = view.getContext();
		// The title and radio group live in the activity's action bar, not in this fragment's
		// layout, so they are looked up through the activity.
		titleView = (TextView) getActivity().findViewById(R.id.action_bar_title);
		this.radioGroup = (RadioGroup) getActivity().findViewById(R.id.resources_radio_group);
		this.contentLayout = (LinearLayout) view.findViewById(R.id.resources_contact_crud_view);
		this.nameEdit = (EditText) view.findViewById(R.id.resources_contact_crud_name_edit_text);
		this.streetEdit = (EditText) view.findViewById(R.id.resources_contact_crud_add_street_edit_text);
		this.cityEdit = (EditText) view.findViewById(R.id.resources_contact_crud_add_city_edit_text);
		this.stateEdit = (EditText) view.findViewById(R.id.resources_contact_crud_add_state_edit_text);
		this.phoneEdit = (EditText) view.findViewById(R.id.resources_contact_crud_phonenum_edit_text);
		this.saveButton = (Button) view.findViewById(R.id.resources_contact_crud_save_button);

		// Built in both modes but installed as the home indicator only in add mode. Its size,
		// margin and corner radius reuse the medication-adjustment cancel-button dimensions.
		this.toolbarButton =
			ActionBarButtonDrawable.builder()
			.beginConfig()
			.width((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_width))
			.height((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_height))
			.margin((int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_margin))
			.fontSize((int) getActivity().getResources().getDimension(R.dimen.font_normal))
			.endConfig()
			.buildRoundRect(getActivity().getResources().getString(R.string.label_gb_cancel),
			   getActivity().getResources().getColor(R.color.app_blue_dark),
			   getActivity().getResources().getColor(R.color.app_gray_light),
			   (int) getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_corner_radius));

		// Hide the radio group in the action bar since this is the Add/Edit screen
		// and we show the title instead
		this.radioGroup.setVisibility(View.GONE);
		// The action bar is shared, so ContactListFragment puts back its own title and its radio
		// group when it is shown again.
		this.titleView.setText(this.getResources().getString(R.string.label_gb_my_primary_lab));
		this.titleView.setTextColor(this.getResources().getColor(R.color.app_blue_dark));
		if (this.contact != null) {
			this.nameEdit.setText(this.contact.contactName);
			this.streetEdit.setText(this.contact.streetAddress);
			this.cityEdit.setText(this.contact.city);
			this.stateEdit.setText(this.contact.stateProvince);
			this.phoneEdit.setText(this.contact.phoneNumber);
		} else {
			AppCompatActivity activity = (AppCompatActivity) getActivity();
			// Only in add mode does the home button show the cancel drawable. In edit mode the
			// indicator is left as it was.
			activity.getSupportActionBar().setHomeAsUpIndicator(this.toolbarButton);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Dismiss the keyboard
				KeyboardUtils.hideKeyboard(getActivity());
				// Save is disabled before the request so repeated taps cannot submit twice. The
				// submitter's validation and error callbacks enable it again.
				setSaveButtonEnabled(false);

				ContactRecord request = new ContactRecord();
				// Only an edit carries contactId, converted to a string. An add leaves it unset.
				if (contact != null) {
					request.contactId = String.valueOf(contact.contactId);
				}
				request.contactName = nameEdit.getText().toString();
				request.contactAddress = streetEdit.getText().toString();
				request.contactCity = cityEdit.getText().toString();
				request.contactProvince = stateEdit.getText().toString();
				request.contactPhoneNumber = phoneEdit.getText().toString();
				// Every contact saved from this screen is typed as LAB.
				request.contactTypeCd = ContactType.LAB.toString();

				// The field text is sent exactly as typed. Blank names and non-digit phones are
				// rejected in ContactSaverImpl, not here.
				submitter.submit(context, request);
			}
		});

		hideKeyboardOnTouch(contentLayout);

		// The submitter executes the API request to save the information and notifies
		// this fragment via the view interface methods
		this.submitter = new ContactSubmitHandler(this);
	}

	/**
	 * Called with false on tap and with true by the handler after any validation or save error.
	 */
	@Override
	public void setSaveButtonEnabled(boolean enable) {
		this.saveButton.setEnabled(enable);
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void showNameError() {
		// The name and phone errors share one message. setError shows it on the field itself.
		this.nameEdit.setError(getString(R.string.msg_gb_correct_fields));
	}

	@Override
	public void showPhoneError() {
		this.phoneEdit.setError(getString(R.string.msg_gb_correct_fields));
	}

	@Override
	public void navigateBack() {
		// Once the fragment is detached, getActivity() returns null, so nothing is popped.
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}
