/*
 * Shows one medication's details and its scheduled dose times, lets the member toggle which doses
 * are taken, and passes the result to a presenter for saving. The medication arrives as JSON in
 * the fragment arguments and is decoded in onAttach. Its id drives presenter.loadDetail once
 * onViewCreated has bound the views. The presenter answers through showMedication, which fills the
 * text views, keeps the detail and adjustment, and renders the dose rows. Tapping Save disables
 * the button and sends those kept values, plus the toggled dose list, to saveAdjustment;
 * onAdjustmentSaved then pops back to the list.
 */
package com.torrino.companion.modules.medications.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.medadjustment.model.MedChangeType;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.layout.MedBucketItemLayout;
import com.torrino.companion.modules.medications.model.DoseEntry;
import com.torrino.companion.modules.medications.model.Medication;
import com.torrino.companion.modules.medications.model.MedicationDetails;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.util.KeyboardUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * View.  Shows the details of a single medication
 * and its dose times, and saves the adjustment
 */
public final class MedicationDetailsFragment extends BaseFragment implements
        MedicationView {

    private final String tag = getClass().getSimpleName();

    /**
     * The view's context (also for acquiring the [DeviceHelper])
     */
    Context context = null;

    /**
     * The view title
     */
    private TextView actionBarTitle = null;

    /**
     * The medication name
     */
    private TextView nameView = null;

    /**
     * The trade name
     */
    private TextView tradeNameView = null;

    /**
     * The dose
     */
    private TextView doseView = null;

    /**
     * The form
     */
    private TextView formView = null;

    /**
     * The frequency
     */
    private TextView frequencyView = null;

    /**
     * When the medication was last updated
     */
    private TextView lastUpdatedView = null;

    /**
     * The type of med adjustment
     */
    private TextView adjustmentTypeView = null;

    /**
     * The day this change is to take effect
     */
    private TextView effectiveDateView = null;

    /**
     * A static label for the daily instructions about this
     * medication adjustment (hold, add, etc)
     */
    private TextView instructionsLabelView = null;

    /**
     * The daily instrutions for this medication change (hold, add, etc).
     */
    private TextView instructionsView = null;

    /**
     * For saving the adjustment
     */
    private Button saveButton = null;

    /**
     * The LinearLayout that will hold all medication times
     */
    private LinearLayout bucketListLayout = null;

    /**
     * The dose entries shown in the bucket list
     */
    List<DoseEntry> medBuckets = null;

    /**
     * The medication passed in the fragment arguments
     */
    private Medication medication = null;

    /**
     * Loads the medication details and saves the adjustment
     */
    MedicationDetailsSource presenter = null;

    /**
     * For getting the adjustment _this_ Medication has
     */
    MedicationForm adjustment = null;

    /**
     * For getting the detail _this_ medication has
     */
    MedicationDetails detail = null;

    /**
     * Format a dosage time
     */
    private DeviceHelper formatter = null;

    /**
     * Inflates one bucket item per dose entry; tapping an
     * item toggles whether it is taken
     */
    private void renderBuckets() {

        // Earlier rows are cleared so a second showMedication call doesn't append a duplicate set.
        // The click handler also relies on there being exactly one row per entry.
        if(bucketListLayout.getChildCount() > 0) {
            bucketListLayout.removeAllViews();
        }

        // Rows are added in list order, so child i of bucketListLayout always shows medBuckets
        // entry i; the click handler depends on this match.
        for (final DoseEntry bucket : medBuckets) {

            MedBucketItemLayout item =
                    (MedBucketItemLayout) LayoutInflater.from(context).inflate(R.layout.med_bucket_item, bucketListLayout, false);

            final TimeOfDay timeOfDay = bucket.timeOfDay;
            final String timeString = timeOfDay.getLocaleString();
            final boolean taken = bucket.taken;

            // The scheduled date is shown as a time string, using DeviceHelper's time format.
            String scheduledDateString = formatter.getTimeFormat().format(bucket.scheduledDate);

            // Taken entries use the time of day's own foreground and background colors. Untaken
            // entries get app_gray_dark as foreground and app_gray_light as background.
            item.bind(bucket.scheduleId,
                    timeString,
                    scheduledDateString,
                    timeOfDay.getLocaleIconColorResId(),

                    taken ?
                            timeOfDay.getLocaleColorForeground() :
                            Merlin.getAppContext().getResources().getColor(R.color.app_gray_dark),

                    taken ?
                            timeOfDay.getLocaleColorBackground() :
                            Merlin.getAppContext().getResources().getColor(R.color.app_gray_light),

                    taken);

            // The listener captures this row's entry and looks up the entry's current position at
            // tap time, instead of storing a fixed index.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index found here is used both into medBuckets and as the row's child
                    // position in bucketListLayout. This relies on the one-to-one order set up by
                    // the render loop.
                    int index = medBuckets.indexOf(bucket);

                    // The taken flag is flipped in place on the shared entry, so the change
                    // travels in medBuckets to saveAdjustment without any copy.
                    if(medBuckets.get(index).taken) {
                        medBuckets.get(index).taken = false;
                    }
                    else {
                        medBuckets.get(index).taken = true;
                    }

                    // Only the tapped row is rebound, with the same color rule as the first bind.
                    // For example, an untaken row that is tapped switches from the two grays to
                    // its time-of-day colors.
                    MedBucketItemLayout item = (MedBucketItemLayout)bucketListLayout.getChildAt(index);

                    DoseEntry updatedBucket = medBuckets.get(index);

                    final TimeOfDay timeOfDay = updatedBucket.timeOfDay;
                    final String timeString = timeOfDay.getLocaleString();
                    final boolean taken = updatedBucket.taken;

                    String scheduledDateString = formatter.getTimeFormat().format(updatedBucket.scheduledDate);

                    item.bind(updatedBucket.scheduleId,
                            timeString,
                            scheduledDateString,
                            timeOfDay.getLocaleIconColorResId(),

                            taken ?
                                    timeOfDay.getLocaleColorForeground() :
                                    Merlin.getAppContext().getResources().getColor(R.color.app_gray_dark),

                            taken ?
                                    timeOfDay.getLocaleColorBackground() :
                                    Merlin.getAppContext().getResources().getColor(R.color.app_gray_light),

                            taken);
                }
            });

            bucketListLayout.addView(item);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.medication_details_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            // The soft keyboard is hidden before the pop, so it doesn't stay open over the list.
            // The pop returns to the list through the back-stack entry the list added when it
            // opened this screen.
            case android.R.id.home: {

                //hide the keyboard
                KeyboardUtils.hideKeyboard(getActivity());

                // up navigation: pop this fragment
                getFragmentManager().popBackStack();

                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //enables the options menu (home navigation)
        setHasOptionsMenu(true);

        this.context = view.getContext();

        // The presenter is created before the view lookups. It is used by the Save handler and by
        // loadDetail at the end of this method.
        presenter = new MedicationPresenterImpl(this);

        actionBarTitle = (TextView)getActivity().findViewById(R.id.action_bar_title);

        //elements
        nameView = (TextView)view.findViewById(R.id.medication_details_name_text_view);
        tradeNameView = (TextView)view.findViewById(R.id.medication_details_tradename_text_view);
        doseView = (TextView)view.findViewById(R.id.medication_details_dose_text_view);
        formView = (TextView)view.findViewById(R.id.medication_details_form_text_view);
        frequencyView = (TextView)view.findViewById(R.id.medication_details_freq_text_view);
        lastUpdatedView = (TextView)view.findViewById(R.id.medication_details_last_updated_text_view);
        adjustmentTypeView = (TextView)view.findViewById(R.id.medication_details_adjustment_type_text_view);
        effectiveDateView = (TextView)view.findViewById(R.id.medication_details_effective_date_text_view);
        instructionsLabelView = (TextView)view.findViewById(R.id.medication_details_med_instructions_label_text_view);
        instructionsView = (TextView)view.findViewById(R.id.medication_details_med_instructions_text_view);
        saveButton = (Button)view.findViewById(R.id.medication_details_save_button);
        bucketListLayout = (LinearLayout) view.findViewById(R.id.medication_details_med_bucket_list_linear_layout);

        // Here DeviceHelper serves only as the time formatter for the dose rows.
        formatter = new DeviceHelper(context);

        actionBarTitle.setText(getResources().getString(R.string.label_gb_med_details));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adjustment stays null until showMedication has run, so a tap before the detail
                // arrives does nothing.
                if(adjustment != null) {
                    // Disabling the button blocks repeat taps while saving.
                    setSaveEnabled(false);

                    // detail is set together with adjustment in showMedication. Save is hidden
                    // unless dose rows were rendered, so medBuckets is set whenever a save can
                    // start.
                    presenter.saveAdjustment(context,
                            detail.medicationId,
                            detail.changeId,
                            adjustment,
                            medBuckets);
                }
            }
        });

        //load the medication detail
        presenter.loadDetail(context, medication.id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onViewCreated, so the medication is decoded before loadDetail reads
        // medication.id. It uses the same argument key the list fragment writes. Without
        // arguments, medication stays null.
        medication = getArguments() == null ?
                null :
                new Gson().fromJson(getArguments()
                        .getString("arg_medication_details_fragment"), Medication.class);
    }

    /**
     * The progress callbacks are empty here because this screen has no progress indicator.
     */
    @Override
    public final void onRetry() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onAdjustmentSaved() {
        // getActivity returns null once the fragment is detached, so a save result that arrives
        // after that changes nothing.
        if(getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void showMedication(final MedicationDetails detail, final MedicationForm adjustment) {

        // Both are stored even when null, because the Save handler reads them later.
        this.detail = detail;
        this.adjustment = adjustment;

        // A null detail leaves every view as inflated. For each optional text field below, an
        // empty value hides that view instead of showing blank text.
        if(detail != null) {
            //MED [name]
            nameView.setText(detail.name);

            //MED [trade name] (if present)
            if(StringUtils.isNotEmpty(detail.tradeName)) {
                tradeNameView.setText(Html.fromHtml(detail.tradeName));
            }
            else {
                tradeNameView.setVisibility(View.GONE);
            }

            //MED [dose] (if present)
            if(StringUtils.isNotEmpty(detail.dose)) {
                doseView.setText(detail.dose);
            }
            else {
                doseView.setVisibility(View.GONE);
            }

            //MED [form] (if present)
            if(StringUtils.isNotEmpty(detail.form)) {
                formView.setText(detail.form);
            }
            else {
                formView.setVisibility(View.GONE);
            }

            //MED freq (if present)
            if(StringUtils.isNotEmpty(detail.frequency)) {
                frequencyView.setText(detail.frequency);
            }
            else {
                frequencyView.setVisibility(View.GONE);
            }

            //Format and display the date the entity was last modified
            if(StringUtils.isNotEmpty(detail.lastUpdated)) {
                // The localized label comes before the value, joined by one space.
                lastUpdatedView.setText(String.format("%s %s",
                        getActivity().getString(R.string.label_gb_last_updated), detail.lastUpdated));
            }
            else {
                lastUpdatedView.setVisibility(View.GONE);
            }

            // Only a HOLD change shows a label; every other type hides the view. adjustmentType
            // must be non-null when detail is.
            if(detail.adjustmentType.equals(MedChangeType.HOLD.toString())) {
                adjustmentTypeView.setText(getString(R.string.label_gb_hold));
            }
            else {
                adjustmentTypeView.setVisibility(View.GONE);
            }

            //daily instructions
            if(StringUtils.isNotEmpty(detail.instructions)) {
                instructionsView.setText(Html.fromHtml(detail.instructions));
            }
            else {
                // The static label is hidden along with the text, so no heading is left without
                // instructions.
                instructionsLabelView.setVisibility(View.GONE);
                instructionsView.setVisibility(View.GONE);
            }

            //MED [effectiveDate] (if present)
            if(StringUtils.isNotEmpty(detail.effectiveDate)) {
                effectiveDateView.setText(detail.effectiveDate);
            }
            else {
                effectiveDateView.setVisibility(View.GONE);
            }

            // Dose rows appear only when the adjustment allows a schedule and the detail supports
            // buckets. In every other case Save is hidden, so no save can start without
            // medBuckets. adjustment must be non-null whenever detail is.
            if(adjustment.isAllowedMedSchedule() && !detail.bucketsUnsupported) {
                // This shares the detail's own list, so the taps edit the same entries that belong
                // to detail.
                medBuckets = detail.buckets;

                renderBuckets();
            }
            else {
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showDoseCountError(int count) {

        // The name is read back from the name view, so it is empty unless showMedication has
        // filled it.
        String medName = nameView.getText().toString();

        final Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, so this call has to come before
        // the layout is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.medication_details_error_fragment);
        // With a transparent window background, only the inflated layout shows, and the activity
        // behind it is dimmed by the 0.3 dim amount set below.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog are ignored, so it closes through the OK frame or the back key.
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView headerView = (TextView) dialog.findViewById(R.id.medication_details_error_header_text_view);
        TextView textView = (TextView) dialog.findViewById(R.id.medication_details_error_label_text_view);

        // count is inserted as text into both messages. The body takes the medication name first
        // and the count second, e.g. the name and then "3".
        headerView.setText(String.format(getString(R.string.msg_gb_selection_error),String.valueOf(count)));
        textView.setText(String.format(getString(R.string.msg_gb_selection_error_text),medName,String.valueOf(count)));

        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.medication_details_error_ok_frame_layout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public final void setSaveEnabled(final boolean enabled) {
        // Save calls this with false, which blocks repeat taps while a save is running.
        saveButton.setEnabled(enabled);
    }
}
