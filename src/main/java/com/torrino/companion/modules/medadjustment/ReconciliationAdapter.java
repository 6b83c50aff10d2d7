/*
 * Binds the reconciliation medications to list rows, each with a drug line and a dosage line built
 * from the Medication fields. The list is held by reference, so selection changes made by the
 * fragment show up after notifyDataSetChanged without a new adapter. Unit, dosage-form and
 * frequency codes are looked up case-insensitively in their enums and shown as locale text.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.model.MedicationForm;
import com.torrino.companion.modules.medications.model.DosageForm;
import com.torrino.companion.modules.medications.model.DoseUnit;
import com.torrino.companion.util.EnumUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

final class ReconciliationAdapter extends BaseAdapter {
    private final String logTag = getClass().getSimpleName();

    /**
     * Same list object the fragment and presenter read; its order gives the row positions.
     */
    private final List<Medication> items;
    private final Context context;

    public ReconciliationAdapter(Context context, List<Medication> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // indexOf finds the first element equal to the item, so the id equals position unless an
        // earlier item is equal to it.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Medication item = items.get(position);
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.med_adjustment_reconciliation_item, parent, false);

            holder = new ViewHolder();

            holder.drugInfoView = (TextView) view.findViewById(R.id.med_adj_recon_list_item_drug_info_textview);
            holder.dosageInfoView = (TextView) view.findViewById(R.id.med_adj_recon_list_item_drug_dosage_info_textview);

            // The parent must be a ListView, or the cast throws; the checked state is set here
            // only for a newly inflated row.
            if (item.selected) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }

            // The holder is kept on the view so a recycled row skips the findViewById lookups.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The drug line is the name, then " (<dosage>)" and " <dose> <unit>" when present, e.g.
        // name X and dosage Y give "X (Y)".
        StringBuilder medBuilder = new StringBuilder(item.name);
        StringBuilder dosageBuilder = new StringBuilder();

        if (StringUtils.isNotEmpty(item.dosage)) {
            // Html.fromHtml parses markup in the dosage and %s prints the resulting text, so tags
            // do not appear on screen.
            medBuilder.append(String.format(" (%s)", Html.fromHtml(item.dosage)));
        }

        // A dose of 0 or less is left out. With a dose of 2.5 the text " 2.5 " is followed by the
        // unit text, and a unit name that matches no DoseUnit is shown as written.
        if (item.dose != null && item.dose > 0 && StringUtils.isNotEmpty(item.unit)) {
            DoseUnit unit = EnumUtils.valueOfIgnoreCase(DoseUnit.class, item.unit);
            String unitText = unit == null ? item.unit : unit.getLocaleString();
            // %s on a Double prints its toString, so a dose of 10 shows as "10.0".
            medBuilder.append(String.format(" %s %s", item.dose, unitText));
        }

        Double newDose = item.newDose;

        String note = item.note;

        if (newDose != null && newDose > 0 && StringUtils.isNotBlank(note)) {
            // A note that matches no DosageForm is shown as DosageForm.Other. Both branches
            // produce "<newDose> <unit text>".
            DosageForm doseForm = EnumUtils.valueOfIgnoreCase(DosageForm.class, note);

            if (doseForm == null) {
                doseForm = DosageForm.Other;

                dosageBuilder.append(newDose + " " + doseForm.getLocaleString());
            } else {
                dosageBuilder.append(newDose + " " + doseForm.getLocaleString());
            }
        }

        // An unknown frequency becomes MedicationForm.OTHER, so any non-blank frequency adds text
        // to the dosage line.
        if (StringUtils.isNotBlank(item.frequency)) {
            MedicationForm form = EnumUtils.valueOfIgnoreCase(MedicationForm.class, item.frequency);

            if (form == null) {
                form = MedicationForm.OTHER;
            }
            // The separator goes in only after a new-dose part, e.g. new dose 5.0 with a form
            // gives "5.0 <form text> | <frequency text>", while no new dose gives the frequency
            // text alone.
            if (dosageBuilder.length() > 0) {
                dosageBuilder.append(" | ");
            }
            dosageBuilder.append(form.getLocaleString());
        }

        // Both texts are set on every call, so a recycled row never keeps the previous item's
        // text.
        holder.drugInfoView.setText(medBuilder.toString());
        holder.dosageInfoView.setText(dosageBuilder.toString());

        return view;
    }

    /**
     * Per-row cache of the two TextViews, stored as the view's tag.
     */
    final class ViewHolder {
        TextView drugInfoView;
        TextView dosageInfoView;
    }

}
