/*
 * Shows the contact clinic screen reached from the confirmation step. It restores the clinic
 * contact from JSON arguments and offers to dial it or to leave for HomeActivity. When no contact
 * was passed, the call button is hidden. After the view is built, it reads the message id from the
 * activity's intent extras and acknowledges that message through an AckSubmitterImpl that reports
 * back to this fragment.
 */
package com.torrino.companion.modules.medadjustment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;

public final class ContactClinicFragment extends BaseFragment implements AckCallbacks {

    private final String tag = getClass().getSimpleName();
    /**
     * Argument key for the serialized clinic contact
     */
    public static final String CALL_CLINIC_CONTACT = "CALL_CLINIC_CONTACT";
    /**
     * Context
     */
    Context context = null;
    /**
     * Widgets
     */
    private FrameLayout callButton = null;

    private FrameLayout notNowButton = null;
    /**
     * The medication id
     */
    private Long medicationId = null;
    /**
     * Message ID
     */
    private Long messageIndexId = null;
    /**
     * Clinic details on how to get in contact
     */
    CallClinicContact clinicContact = null;
    /**
     * The submitter
     */
    private AckSubmitter ackSubmitter;

    /**
     * Required by the fragment listener contract; this screen has nothing to retry.
     */
    @Override
    public final void onRetry() {
        //  Nothing to do
    }

    @Override
    public final void onDismiss() {
        // Nothing to do
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        String json = getArguments().getString(ContactClinicFragment.CALL_CLINIC_CONTACT);
        // A missing argument leaves clinicContact null instead of parsing a null string.
        clinicContact = json == null ? null : new Gson().fromJson(json, CallClinicContact.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.med_adjustment_contact_clinic_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup widgets
        this.context = view.getContext();
        this.callButton = (FrameLayout) view.findViewById(R.id.med_adjustment_contact_clinic_call_clinic_frame_layout);
        // With the button gone, the call handler below never runs with a null contact.
        if (clinicContact == null) {
            callButton.setVisibility(View.GONE);
        }
        this.notNowButton = (FrameLayout) view.findViewById(R.id.med_adjustment_contact_clinic_notnow_frame_layout);
        // Submitter
        ackSubmitter = new AckSubmitterImpl(this);
        // Setup event listeners
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HomeActivity.class));
                // Finishing the activity keeps back navigation from returning into the adjustment
                // flow.
                getActivity().finish();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Make call
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials directly, which Android permits only with the CALL_PHONE
                    // permission; a refusal is caught by the empty catch below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Joins the parts with no separators and skips null parts. For example, "555"
                    // plus "1234567" plus a null extension gives tel:5551234567.
                    String number = (clinicContact.areaCode == null ? "" : clinicContact.areaCode)
                            + (clinicContact.phoneNumber == null ? "" : clinicContact.phoneNumber)
                            + (clinicContact.extension == null ? "" : clinicContact.extension);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                } catch (Exception e) {}
            }
        });
        // General settings
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Bundle bundle = getActivity().getIntent().getExtras();
        // Missing extras read as 0, as Bundle.getLong defaults.
        medicationId = bundle.getLong("arg_card_fragment_medication_id");
        messageIndexId = bundle.getLong("arg_card_fragment_message_index_id");
        // Runs on every view creation, so recreating the view sends the acknowledgement again.
        ackSubmitter.acknowledgeMessage(context, messageIndexId);
    }
}
