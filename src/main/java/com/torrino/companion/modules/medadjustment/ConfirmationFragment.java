/*
 * Serves as the confirmation step of the medication adjustment flow. It reads the medication list
 * passed as JSON in its arguments, asks the presenter to build the grouped rows, and shows them in
 * a list. Next moves to the update screen when every medication is selected. Otherwise it asks the
 * presenter for clinic contact, which ends in showContactClinic replacing this fragment with
 * ContactClinicFragment. The medication and message ids come from the host activity's intent
 * extras, and a drawn cancel label is placed as the action bar's home indicator.
 */
package com.torrino.companion.modules.medadjustment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.ConfirmationRow;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.widget.ActionBarButtonDrawable;

import java.lang.reflect.Type;
import java.util.List;

public final class ConfirmationFragment extends BaseFragment implements ConfirmationView {

    private final String tag = getClass().getSimpleName();
    /**
     * Presenter for this fragment
     */
    ConfirmationActions presenter;
    /**
     * List adapter
     */
    private MedAdjustmentAdapter confirmationAdapter;
    /**
     * Widgets
     */
    private ListView listView = null;

    private ImageButton nextButton = null;

    private ImageButton cancelButton = null;

    /**
     * Context
     */
    Context context = null;
    /**
     * Cancel button shown as the action bar home indicator
     */
    private ActionBarButtonDrawable actionBarIcon = null;

    /**
     * List of displayed medications
     */
    List<Medication> medications = null;
    /**
     * The medication id
     */
    Long medicationId = null;
    /**
     * Message ID
     */
    private Long messageIndexId = null;

    /**
     * Required by the FragmentListener contract that ConfirmationView extends; this screen has
     * nothing to retry.
     */
    @Override
    public final void onRetry() {
        //  Nothing to do
    }

    @Override
    public final void onDismiss() {
        // Nothing to do
    }

    /**
     * Shows the contact clinic view
     *
     * @param callClinicContact the clinic contact information
     */
    @Override
    public final void showContactClinic(CallClinicContact callClinicContact) {
        Bundle bundle = new Bundle();
        // A null contact stores a null string, which ContactClinicFragment reads as "no contact"
        // and answers by hiding its call button.
        String extra = callClinicContact != null ? new Gson().toJson(callClinicContact, CallClinicContact.class) : null;
        bundle.putString(ContactClinicFragment.CALL_CLINIC_CONTACT, extra);
        ContactClinicFragment fragment = new ContactClinicFragment();
        fragment.setArguments(bundle);

        //  Clear the back stack and remove this fragment
        // Popping removes this fragment, which then loses its manager, so the manager is held.
        FragmentManager manager = getFragmentManager();
        manager.popBackStackImmediate();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces whatever is in the activity's container, so the contact screen becomes the
        // visible step.
        transaction.replace(R.id.med_adjustment_fragment_container, fragment, "MED_ADJUSTMENT_CONTACT_CLINIC");
        // Removes this fragment explicitly in the same transaction as the replace.
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public final void showConfirmationList(List<ConfirmationRow> data) {
        // Builds a new adapter on every call. It depends on onViewCreated having set context and
        // listView first.
        this.confirmationAdapter = new MedAdjustmentAdapter(this.context, data);
        listView.setAdapter(confirmationAdapter);
        confirmationAdapter.notifyDataSetChanged();
    }


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must carry the list under this key. The TypeToken keeps the
        // List<Medication> element type, which erasure would otherwise lose.
        String json = getArguments().getString("MED_ADJUSTMENT_LIST");
        Type type = new TypeToken<List<Medication>>() {
        }.getType();
        medications = new Gson().fromJson(json, type);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the container attaches it.
        return inflater.inflate(R.layout.med_adjustment_confirmation_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup widgets
        this.context = view.getContext();
        listView = (ListView) view.findViewById(R.id.med_adjustment_confirmation_list_view);
        nextButton = (ImageButton) view.findViewById(R.id.med_adjustment_confirmation_fragment_button_next);
        cancelButton = (ImageButton) view.findViewById(R.id.med_adjustment_confirmation_fragment_button_cancel);

        // Dimensions arrive in pixels as floats and are truncated with intValue when handed to the
        // builder.
        Float actionBarWidth = getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_width);
        Float actionBarHeight = getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_height);
        Float actionBarMargin = getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_margin);
        Float actionBarTextSize = getActivity().getResources().getDimension(R.dimen.font_normal);
        Float corners = getActivity().getResources().getDimension(R.dimen.med_adjustment_cancel_button_activity_bar_corner_radius);
        // Draws a rounded rectangle holding the cancel label in two app colours; it is used as the
        // up indicator below.
        actionBarIcon = ActionBarButtonDrawable.builder()
                .beginConfig()
                .width(actionBarWidth.intValue())
                .height(actionBarHeight.intValue())
                .margin(actionBarMargin.intValue())
                .fontSize(actionBarTextSize.intValue())
                .endConfig()
                .buildRoundRect(getActivity().getResources().getString(R.string.label_gb_cancel)
                        , getActivity().getResources().getColor(R.color.app_blue_dark)
                        , getActivity().getResources().getColor(R.color.app_gray_light)
                        , corners.intValue());

        // The presenter is created only after the widgets are bound, because its callbacks write
        // to listView.
        this.presenter = new ConfirmationActionsImpl(this);
        Bundle bundle = getActivity().getIntent().getExtras();
        // Bundle.getLong yields 0 for a missing key, so absent extras become ids of 0, not null.
        medicationId = bundle.getLong("arg_card_fragment_medication_id");
        messageIndexId = bundle.getLong("arg_card_fragment_message_index_id");
        // Setup event listeners
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty medication list also counts as all taken.
                boolean allTaken = true;
                for (Medication medication : medications) {
                    if (!medication.selected) {
                        allTaken = false;
                        break;
                    }
                }
                if (allTaken) {
                    // Uses the same pop-then-replace sequence as showContactClinic to move to the
                    // update screen.
                    MedAdjustmentUpdateFragment fragment = new MedAdjustmentUpdateFragment();
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStackImmediate();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.med_adjustment_fragment_container, fragment,
                            "MED_ADJUSTMENT_UPDATE");
                    transaction.remove(ConfirmationFragment.this);
                    transaction.commit();
                } else {
                    // The outcome returns asynchronously through showContactClinic.
                    presenter.loadClinicContact(context, medicationId);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Cancel pops the activity's back stack, returning to the previous step;
                    // nothing happens once detached.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.getSupportActionBar().setHomeAsUpIndicator(this.actionBarIcon);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Data updates
        presenter.displayMedications(this.medications);
    }
}
