/*
 * Screen showing one medication change and the means to call the clinic. onViewCreated binds the
 * views and reads the medication id and message index id from the activity's intent extras. It
 * then asks the presenter to load the change and the clinic contact. The presenter fills the
 * screen through this class's view methods: before-and-after columns appear only when an old value
 * is given, and otherwise the new value is centered. Acknowledgement is requested through
 * acknowledgeChange right after the change id is set. The acknowledge button returns to the home
 * activity, and the call button dials the loaded contact.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;

public final class MedAdjustmentUpdateFragment extends BaseFragment implements MedAdjustmentView {
    private final String className = getClass().getSimpleName();

    /**
     * Set in onViewCreated and null before it; all presenter calls and resource lookups use it.
     */
    Context context = null;

    // Controls
    // Action bar
    private TextView actionBarTitle = null;

    private TextView effectiveDateText = null;
    private TextView changeLabelText = null;

    private TextView oldDoseText = null;
    private TextView newDoseText = null;

    private TextView oldDoseFormText = null;
    private TextView newDoseFormText = null;

    private TextView oldFreqText = null;
    private TextView newFreqText = null;

    private TextView clinicInstructionText = null;

    private FrameLayout ackFrame = null;
    private FrameLayout callClinicFrame = null;
    private LinearLayout oldChangeLayout = null;
    private LinearLayout changeImageLayout = null;

    /**
     * Created in onViewCreated, after the views it fills are bound.
     */
    private MedAdjustmentPresenterContract presenter;

    /**
     * Taken from the intent extras; Bundle.getLong gives 0 when a key is missing.
     */
    private Long medicationId = null;
    private Long messageIndexId = null;
    /**
     * Set by the presenter just before it calls acknowledgeChange.
     */
    private Long medicationChangeId = null;
    /**
     * Set by setCallClinicContact; the call button is visible only while this is non-null.
     */
    CallClinicContact callClinicContact = null;

    // Layout params
    private final LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams
            (
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

    // -------------------------------------------------------
    // Method: onCreateView
    // -------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.med_adjustment_update_fragment, container, false);
    }

    // -------------------------------------------------------
    // Method: onViewCreated
    // -------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();
        // One params object, centered once here, is shared by the three new-value text views
        // whenever no old value is shown.
        detailLayoutParams.gravity = Gravity.CENTER;

        // ** Set all UI controls
        // Action Bar
        this.actionBarTitle = (TextView)this.getActivity().findViewById(R.id.action_bar_title);

        this.effectiveDateText = (TextView)view.findViewById(R.id.med_adjustment_update_effective_duration_text_view);
        this.changeLabelText = (TextView)view.findViewById(R.id.med_adjustment_update_change_label_text_view);

        this.oldDoseText = (TextView)view.findViewById(R.id.med_adjustment_update_old_dose_text_view);
        this.newDoseText = (TextView)view.findViewById(R.id.med_adjustment_update_new_dose_text_view);

        this.oldDoseFormText = (TextView)view.findViewById(R.id.med_adjustment_update_old_dose_form_text_view);
        this.newDoseFormText = (TextView)view.findViewById(R.id.med_adjustment_update_new_dose_form_text_view);

        this.oldFreqText = (TextView)view.findViewById(R.id.med_adjustment_update_old_freq_text_view);
        this.newFreqText = (TextView)view.findViewById(R.id.med_adjustment_update_new_freq_text_view);

        this.clinicInstructionText = (TextView)view.findViewById(R.id.med_adjustment_update_clinic_instruction_text_view);

        this.ackFrame = (FrameLayout)view.findViewById(R.id.med_adjustment_update_ack_frame_layout);
        this.callClinicFrame = (FrameLayout)view.findViewById(R.id.med_adjustment_update_call_clinic_frame_layout);
        this.oldChangeLayout = (LinearLayout)view.findViewById(R.id.med_adustment_update_old_change_linear_layout);
        this.changeImageLayout = (LinearLayout)view.findViewById(R.id.med_adustment_update_change_image_linear_layout);

        // Must follow the bindings above: loading the change calls back into this fragment
        // synchronously, inside loadMedChanges.
        this.presenter = new MedAdjustmentPresenter(this);

        // The click only navigates home and closes this activity; the acknowledgement itself was
        // already sent automatically.
        this.ackFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the main activity
                startActivity(new Intent(context, HomeActivity.class));
                getActivity().finish();
            }
        });

        this.callClinicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The number is area code, phone number and extension joined with no
                    // separator, with null parts left out. For example "123", "4567890" and null
                    // give "tel:1234567890".
                    callIntent.setData(Uri.parse("tel:"
                            + (callClinicContact.areaCode == null ? "" : callClinicContact.areaCode)
                            + (callClinicContact.phoneNumber == null ? "" : callClinicContact.phoneNumber)
                            + (callClinicContact.extension == null ? "" : callClinicContact.extension)));
                    // ACTION_CALL needs the call permission; a SecurityException or any other
                    // failure is caught below.
                    startActivity(callIntent);
                }
                catch (Exception ex) {
                    // Failure to place the call is ignored
                }
            }
        });

        // The action bar belongs to the host activity, which must be an AppCompatActivity with a
        // support action bar.
        this.actionBarTitle.setText(this.getResources().getString(R.string.label_gb_med_adj));
        this.actionBarTitle.setTextColor(this.getResources().getColor(R.color.app_blue_dark));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Setup presenter
        final Bundle extra = this.getActivity().getIntent().getExtras();
        this.medicationId = extra.getLong("arg_card_fragment_medication_id");
        this.messageIndexId = extra.getLong("arg_card_fragment_message_index_id");
        // The change loads first and completes, including the acknowledgement request, before the
        // contact lookup starts.
        presenter.loadMedChanges(this.context, this.messageIndexId);
        presenter.loadCallClinicContact(this.context, this.medicationId);
    }

    // -------------------------------------------------------
    // Method: setMedicationChangeId
    // -------------------------------------------------------
    @Override
    public void setMedicationChangeId(Long medicationChangeId) {
        // Must be set before acknowledgeChange runs, otherwise a null change id is sent.
        this.medicationChangeId = medicationChangeId;
    }

    // -------------------------------------------------------
    // Method: showEffectiveDates
    // -------------------------------------------------------
    @Override
    public void showEffectiveDates(String date, String duration) {
        // Effective date
        final Resources resources = this.context.getResources();

        // The template takes the formatted start date first and the day count second.
        String templateMedText = resources.getString(R.string.label_gb_temp_med_update_effective_on);
        String templateText = String.format(templateMedText, date, duration);
        this.effectiveDateText.setText(templateText);
        this.effectiveDateText.setVisibility(View.VISIBLE);
    }

    // -------------------------------------------------------
    // Method: setCallClinicContact
    // -------------------------------------------------------
    @Override
    public void setCallClinicContact(CallClinicContact contact) {
        this.callClinicContact = contact;
        // A null contact hides the call button, so the click handler never sees a null contact.
        this.callClinicFrame.setVisibility(this.callClinicContact == null ? View.GONE : View.VISIBLE);
    }

    // -------------------------------------------------------
    // Method: setAckVisible
    // -------------------------------------------------------
    @Override
    public void setAckVisible(boolean visible) {
        // Hidden after a load error, shown when the acknowledgement request reports done.
        this.ackFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // -------------------------------------------------------
    // Method: showDoseChange
    // -------------------------------------------------------
    @Override
    public void showDoseChange(String oldDose, String newDose) {
        // A non-null old dose reveals the old column and the change image; a null one centers the
        // new dose instead.
        if (oldDose != null) {
            this.changeImageLayout.setVisibility(View.VISIBLE);
            this.oldChangeLayout.setVisibility(View.VISIBLE);

            this.oldDoseText.setText(oldDose);
        }
        else {
            // New
            this.newDoseText.setLayoutParams(this.detailLayoutParams);
        }

        this.newDoseText.setText(newDose);
    }

    // -------------------------------------------------------
    // Method: showChangeLabel
    // -------------------------------------------------------
    @Override
    public void showChangeLabel(String label) {
        // Show label
        this.changeLabelText.setText(Html.fromHtml(label));
    }

    // -------------------------------------------------------
    // Method: showDoseFormChange
    // -------------------------------------------------------
    @Override
    public void showDoseFormChange(String oldDoseForm, String newDoseForm) {
        // Same layout rule as the dose: either of the three old values alone reveals the shared
        // old column.
        if (oldDoseForm != null) {
            this.changeImageLayout.setVisibility(View.VISIBLE);
            this.oldChangeLayout.setVisibility(View.VISIBLE);

            this.oldDoseFormText.setText(oldDoseForm);
        }
        else {
            // New
            this.newDoseFormText.setLayoutParams(this.detailLayoutParams);
        }

        this.newDoseFormText.setText(newDoseForm);
    }

    // -------------------------------------------------------
    // Method: acknowledgeChange
    // -------------------------------------------------------
    @Override
    public void acknowledgeChange() {
        // Passes the medication id from the extras and the change id the presenter stored.
        this.presenter.acknowledgeChange(this.context, this.medicationId, this.medicationChangeId, this.messageIndexId);
    }

    @Override
    public void showEffectiveOn(String date) {
        // Used for non-temporary changes; the template takes only the formatted start date.
        final String templateText = this.context.getResources().getString(R.string.label_gb_med_update_effective_on);
        this.effectiveDateText.setText(String.format(templateText, date));
        this.effectiveDateText.setVisibility(View.VISIBLE);
    }

    // -------------------------------------------------------
    // Method: showFrequencyChange
    // -------------------------------------------------------
    @Override
    public void showFrequencyChange(String oldFreq, String newFreq) {
        // Same layout rule as dose and dose form, for the frequency row.
        if (oldFreq != null) {
            this.changeImageLayout.setVisibility(View.VISIBLE);
            this.oldChangeLayout.setVisibility(View.VISIBLE);

            this.oldFreqText.setText(oldFreq);
        }
        else {
            // New
            this.newFreqText.setLayoutParams(this.detailLayoutParams);
        }

        this.newFreqText.setText(newFreq);
    }

    // -------------------------------------------------------
    // Method: showClinicInstruction
    // -------------------------------------------------------
    @Override
    public void showClinicInstruction(String clinicInstruction) {
        // A null instruction keeps whatever visibility the layout gives; otherwise it is rendered
        // as HTML followed by a line break.
        if (clinicInstruction != null) {
            this.clinicInstructionText.setVisibility(View.VISIBLE);
            this.clinicInstructionText.setText(Html.fromHtml(clinicInstruction));
            this.clinicInstructionText.append("\n");
        }
    }

    // -------------------------------------------------------
    // Method: onDismiss, onRetry (required by interface)
    // -------------------------------------------------------
    @Override
    public void onDismiss() {
    }
    /**
     * Both FragmentListener hooks do nothing on this screen.
     */
    @Override
    public void onRetry() {
    }
}
