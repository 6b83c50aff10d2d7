/*
 * Shows the Resources contact list: clinics, labs, one tech support row and an add-lab link.
 * onViewCreated locks portrait, shows the action bar, finds the views, creates a
 * ContactListPresenterImpl and asks it to load contacts and tech support. The presenter then calls
 * back through the ContactListView methods to fill the layouts and to show or hide the progress
 * bar through onRetry and onDismiss. The add-lab link replaces this fragment with an empty
 * ContactCrudFragment on the back stack.
 */
package com.torrino.companion.modules.resources.contact;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.resources.contact.layout.ContactItemLayout;
import com.torrino.companion.modules.resources.contact.layout.TechSupportContactItemLayout;
import com.torrino.companion.modules.resources.contact.layout.TechSupportCallListener;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

import java.util.List;

public final class ContactListFragment extends BaseFragment implements ContactListView {

	/**
	 * Set in onViewCreated and null before it. onAttach uses this to tell a first attach from a
	 * later one.
	 */
	private Context context = null;
	private TextView titleView = null;
	private RadioGroup radioGroup = null;
	private LinearLayout clinicsLayout = null;
	private LinearLayout labsLayout = null;
	private FrameLayout addLabFrame = null;
	private LinearLayout addLabLayout = null;
	private LinearLayout techSupportLayout = null;
	private ProgressBar progressBar =  null;
	/**
	 * Created in onViewCreated right after context is set, so whenever context is non-null this is
	 * non-null too.
	 */
	private ContactListPresenter presenter;

	@Override
	public void showLabs(List<ContactDetails> contacts, Boolean actionVisible) {
		/**
		 * If there is already an entry in the Labs List,
		 * Then clear it.
		 *
         */
		if (labsLayout.getChildCount() > 0){
			labsLayout.removeAllViews();
		}

		for (ContactDetails contact : contacts) {
			// Inflated with labsLayout as parent only for layout params (attach is false), then
			// bound and added explicitly.
			ContactItemLayout layout = (ContactItemLayout) LayoutInflater.from(context).inflate(R.layout.resources_contact_item, labsLayout, false);
			layout.bind(contact, actionVisible);
			labsLayout.addView(layout);
		}
	}

	@Override
	public void showClinics(List<ContactDetails> contacts, Boolean actionVisible) {
		/**
		 * If there is already an entry in the Clinics List,
		 * Then clear it.
		 *
		 */
		if (clinicsLayout.getChildCount() > 0){
			// Cleared for the same reason as the labs, because cached clinics are reported before
			// fetched ones.
			clinicsLayout.removeAllViews();
		}

		for (ContactDetails contact : contacts) {
			ContactItemLayout layout = (ContactItemLayout) LayoutInflater.from(context).inflate(R.layout.resources_contact_item, clinicsLayout, false);
			layout.bind(contact, actionVisible);
			clinicsLayout.addView(layout);
		}
	}

	@Override
	public void showTechSupport(TechSupportContact support) {
		// This layout is not cleared first, so each call appends one more row.
		TechSupportContactItemLayout layout = (TechSupportContactItemLayout) LayoutInflater.from(context).inflate(R.layout.resources_contact_techsupport_item, techSupportLayout, false);
		layout.setTechSupportItem(support);
		String name = support.name;
		String phoneNumber = support.phoneNumber;
		layout.setContactInfo(name);
		// The number appears both as text and as the button label. The click listener sits on the
		// surrounding frame, not on the button.
		layout.phoneView.setText(phoneNumber);
		layout.callButton.setText(phoneNumber);
		layout.callFrameLayout.setOnClickListener(new TechSupportCallListener(layout, phoneNumber));
		techSupportLayout.addView(layout);
	}

	@Override
	public void setAddLabVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden link takes no space.
		addLabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// On the first attach, context is still null and loading waits for onViewCreated. A later
		// attach of the same instance, after a view was created, reloads the contacts.
		if (this.context != null) {
			this.presenter.loadContacts(this.context);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.resources_contact_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Lock device to portrait mode
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Clear any system UI visibility flags
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		// Show the action bar
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		// Shown explicitly in case the previous screen hid it.
		activity.getSupportActionBar().show();

		this.context = view.getContext();
		this.titleView = (TextView) getActivity().findViewById(R.id.action_bar_title);
		this.radioGroup = (RadioGroup) getActivity().findViewById(R.id.resources_radio_group);
		this.clinicsLayout = (LinearLayout) view.findViewById(R.id.resources_contact_clinics_linear_layout);
		this.labsLayout = (LinearLayout) view.findViewById(R.id.resources_contact_labs_linear_layout);
		this.addLabLayout = (LinearLayout) view.findViewById(R.id.resources_contact_add_lab_linear_layout);
		this.addLabFrame = (FrameLayout) view.findViewById(R.id.resources_contact_add_lab_frame_layout);
		this.techSupportLayout = (LinearLayout) view.findViewById(R.id.resources_contact_tech_supports_linear_layout);
		this.progressBar = (ProgressBar) view.findViewById(R.id.resources_contact_progress_bar);

		// Presenter that controls the display of the fragment and the operations performed
		this.presenter = new ContactListPresenterImpl(this);

		this.titleView.setText(this.getResources().getString(R.string.label_gb_resources));
		this.titleView.setTextColor(this.getResources().getColor(R.color.app_blue_dark));
		// Made visible again because ContactCrudFragment hides it in the shared action bar.
		this.radioGroup.setVisibility(View.VISIBLE);
		this.addLabFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Fragment fragment = new ContactCrudFragment();
				// With no arguments, ContactCrudFragment opens in add mode.
				fragment.setArguments(null);

				FragmentManager fmanager = getFragmentManager();
				FragmentTransaction transaction = fmanager.beginTransaction();
				// Replacing this fragment and adding the change to the back stack lets the form's
				// popBackStack bring this list back, which runs onViewCreated again and reloads
				// the contacts.
				transaction.replace(R.id.resources_fragment_container, fragment, "RESOURCES_CONTACT_CRUS_FRAG");
				transaction.addToBackStack("ACCOUNT_PROFLE_FRAG");
				transaction.commit();
			}
		});

		// This resets the Up Indicator since CrudFragment sets the toolbar button for
		// its own function
		AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
		// Resource id 0 restores the theme's default up indicator, undoing the cancel drawable
		// that the add form installs.
		compatActivity.getSupportActionBar().setHomeAsUpIndicator(0);

		// Both loads start here and run independently. Either one can hide the progress bar
		// through onDismiss.
		presenter.loadContacts(context);
		presenter.loadTechSupport(context);
	}

	@Override
	public void onRetry() {
		// Called by the presenter when a contact load begins.
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismiss() {
		this.progressBar.setVisibility(View.GONE);
	}
}
