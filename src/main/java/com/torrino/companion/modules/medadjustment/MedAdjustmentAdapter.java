/*
 * Renders two row kinds from one list for the confirmation screen: separators for the taken and
 * not-taken sections, and medication rows. Each kind has its own layout and holder, and the view
 * type reported for each position lets ListView recycle a view only into a row of the same kind.
 * Medication rows build a name line and a dose-and-frequency line from the medication's fields.
 * Stored keys are turned into localized labels when a matching enum constant exists.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.modules.medadjustment.model.ConfirmationRow;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medadjustment.model.MedicationItem;
import com.torrino.companion.modules.medadjustment.model.SeparatorRow;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to display a list of confirmation rows with separator
 */
final class MedAdjustmentAdapter extends BaseAdapter {
    private final String tag = getClass().getSimpleName();
    /**
     * Context
     */
    private final Context context;
    /**
     * The data list to represent to the user
     */
    private List<ConfirmationRow> items = new ArrayList<>();
    /**
     * The inflater instance to use
     */
    private final LayoutInflater inflater;

    /**
     * Default Constructor
     *
     * @param context Context
     * @param items   List
     */
    public MedAdjustmentAdapter(Context context, List<ConfirmationRow> items) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show after
        // notifyDataSetChanged.
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Get the item at the position
     *
     * @param position the position
     * @return object
     */
    private ConfirmationRow getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Returns the index of the first equal row, which equals the position unless an earlier
        // row compares equal.
        return this.items.indexOf(getItemAt(position));
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the values returned by getItemViewType, which are 0 for a medication and 1
        // for a separator.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        if (items.get(position).isSeparator()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ItemHolder itemHolder;
                // Views are inflated and looked up once per new row. A recycled view reuses its
                // tagged holder, which matches because recycling follows the view type.
                if (convertView == null) {
                    itemHolder = new ItemHolder();
                    convertView = this.inflater.inflate(R.layout.med_adjustment_confirmation_item, parent, false);
                    itemHolder.drugInfoView = (TextView) convertView.findViewById(R.id.med_adj_confirm_item_drug_info_text_view);
                    itemHolder.dosageInfoView = (TextView) convertView.findViewById(R.id.med_adj_confirm_item_drug_dosage_info_text_view);
                    itemHolder.dividerView = convertView.findViewById(R.id.med_adj_confirm_item_divider);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                // Relies on every non-separator row being a MedicationItem.
                MedicationItem item = (MedicationItem) this.items.get(position);
                // Builds the name, then " (trade)", then " dose unit", each part only when
                // present.
                StringBuilder drugInfoText = new StringBuilder(item.medication.name);
                // The medication's dosage field supplies the parenthesised text. It is
                // HTML-decoded first, so entities show as plain characters.
                String tradeName = item.medication.dosage;
                if (StringUtils.isNotEmpty(tradeName)) {
                    tradeName = Html.fromHtml(tradeName).toString();
                    drugInfoText.append(String.format(" (%s)", tradeName));
                }
                // Adds the dose only when it is positive and a unit is present. The unit is
                // matched case-insensitively to DoseUnit, and the raw unit string is shown when
                // there is no match.
                if (item.medication.dose != null && item.medication.dose > 0 && StringUtils.isNotEmpty(item.medication.unit)) {
                    DoseUnit unit = EnumUtils.valueOfIgnoreCase(DoseUnit.class, item.medication.unit);
                    drugInfoText.append(String.format(" %s %s", item.medication.dose, unit == null ? item.medication.unit : unit.getLocaleString()));
                }

                StringBuilder drugFormInfoText = new StringBuilder();
                // The new dose amount and the note, used here as the dosage form key, drive the
                // second line.
                Double doseAmount = item.medication.newDose;
                String doseFormKey = item.medication.note;
                String doseFormText = "";
                // Shown only for a positive amount and a non-blank form key. Concatenating a
                // Double always adds a decimal, so 2 reads "2.0 <form label>".
                if (doseAmount != null && doseAmount > 0 && StringUtils.isNotBlank(doseFormKey)) {
                    DosageForm doseForm = EnumUtils.valueOfIgnoreCase(DosageForm.class, doseFormKey);
                    if (doseForm != null) {
                        doseFormText = doseAmount + " " + doseForm.getLocaleString();
                    } else {
                        // Unknown dosage form keys show the Other label instead of being
                        // dropped.
                        doseFormText = doseAmount + " " + DosageForm.Other.getLocaleString();
                    }
                }
                drugFormInfoText.append(doseFormText);
                // An unmatched frequency falls back to the OTHER label. With no positive amount,
                // the line is the frequency label alone, with no leading " | ".
                if (StringUtils.isNotBlank(item.medication.frequency)) {
                    MedicationForm form = EnumUtils.valueOfIgnoreCase(MedicationForm.class, item.medication.frequency);
                    if (form == null) {
                        form = MedicationForm.OTHER;
                    }
                    // Gives "<amount> <form> | <frequency>". The separator is added only when
                    // dose form text was written first.
                    if (drugFormInfoText.length() > 0) {
                        drugFormInfoText.append(" | ");
                    }
                    drugFormInfoText.append(form.getLocaleString());
                }

                itemHolder.drugInfoView.setText(drugInfoText);
                itemHolder.dosageInfoView.setText(drugFormInfoText);
                // The divider colour is reset on every bind, including recycled views.
                itemHolder.dividerView.setBackgroundColor(convertView.getResources().getColor(R.color.app_gray));
                break;
            case 1:
                SeparatorHolder separatorHolder;
                if (convertView == null) {
                    separatorHolder = new SeparatorHolder();
                    convertView = this.inflater.inflate(R.layout.med_adjustment_confirmation_item_seperator, parent, false);
                    separatorHolder.titleView = (TextView) convertView.findViewById(R.id.med_adjustment_summary_seperator_textview);
                    separatorHolder.dividerView = convertView.findViewById(R.id.med_adjustment_summary_seperator_divider);
                    convertView.setTag(separatorHolder);
                } else {
                    separatorHolder = (SeparatorHolder) convertView.getTag();
                }

                SeparatorRow separator = (SeparatorRow) this.items.get(position);
                // Sets the title, colour, left icon and divider colour for the section's intake
                // status.
                switch (separator.intakeStatus) {
                    case TAKEN:
                        separatorHolder.titleView.setText(R.string.label_gb_taken);
                        separatorHolder.titleView.setTextColor(convertView.getResources().getColor(R.color.app_blue_dark));
                        separatorHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_sign_blue_light, 0, 0, 0);
                        separatorHolder.dividerView.setBackgroundColor(convertView.getResources().getColor(R.color.app_blue_dark));
                        break;
                    case NOT_TAKEN:
                        separatorHolder.titleView.setText(R.string.label_gb_not_taken);
                        separatorHolder.titleView.setTextColor(convertView.getResources().getColor(R.color.app_pink));
                        separatorHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_sign_red, 0, 0, 0);
                        separatorHolder.dividerView.setBackgroundColor(convertView.getResources().getColor(R.color.app_pink));
                        break;
                }
                break;

        }
        // Returns the bound view, whether newly inflated or recycled.
        return convertView;
    }

    /**
     * Holder class enclosing instantiated widgets.
     * <p>This holder pattern allows faster list rendering</p>
     */
    final class ItemHolder {
        /**
         * Cached child views of a medication row, stored in the row view's tag.
         */
        TextView drugInfoView;
        TextView dosageInfoView;
        View dividerView;
    }

    /**
     * Cached child views of a separator row, stored in the row view's tag.
     */
    final class SeparatorHolder {
        TextView titleView;
        View dividerView;

    }
}
