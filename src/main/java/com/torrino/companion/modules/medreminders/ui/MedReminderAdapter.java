/*
 * Draws each MedScheduleItem as a row whose look depends on its completed flag: taken rows get the
 * focused background and light-blue tick, others the default background and gray tick. The item
 * list is held by reference, so the fragment changes flags in place and calls notifyDataSetChanged
 * to redraw the rows.
 */
package com.torrino.companion.modules.medreminders.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrino.companion.R;
import com.torrino.companion.modules.medications.model.Medication;
import com.torrino.companion.modules.medreminders.layout.MedReminderItemLayout;
import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

public final class MedReminderAdapter extends BaseAdapter {
    private final String tag = getClass().getSimpleName();
    private final Context context;
    private final List<MedScheduleItem> items;

    public MedReminderAdapter(Context context, List<MedScheduleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element's index, so for distinct items the id equals the
        // position; equal duplicates share the lowest index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call; convertView is never reused.
        MedScheduleItem item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        MedReminderItemLayout
          itemReminderView = (MedReminderItemLayout) inflater
          .inflate(R.layout.medication_reminder_item, viewGroup, false);


        Medication medication = item.medication;

        // Html.fromHtml parses the joined text, so markup in name, trade name or dose is interpreted:
        // "A &amp; B" shows as "A & B".
        String labelText = Html.fromHtml(medication.name + " "
          + medication.tradeName + " " + medication.dose).toString();

        // Frequency and form are joined by a bar padded with two spaces on each side.
        String scheduleText =
          medication.frequency + "  |  " + medication.form;

        // Unboxing the Boolean requires completed to be non-null.
        boolean medicationCompletedFlag = item.completed;

        String subtext =
          item.medication.notes;


        // Taken rows get a dark-blue separator, untaken rows a gray one.
        int separatorColor = itemReminderView.getResources().getColor(
          medicationCompletedFlag ? R.color.app_blue_dark :
            R.color.app_gray);

        // Text is dark-blue for taken rows and dark for untaken ones, applied to label, schedule
        // and notes alike.
        int textColor = itemReminderView.getResources().getColor(
          !medicationCompletedFlag ?
            R.color.app_text_dark : R.color.app_blue_dark);

        itemReminderView.backgroundFrame.setBackground(ContextCompat.getDrawable(itemReminderView.getContext(),
          medicationCompletedFlag ? R.drawable.button_custom_med_reminder_focused :
            R.drawable.button_custom_med_reminder_default));
        itemReminderView.labelTextView.
          setTextColor(textColor);
        itemReminderView.labelTextView.setText(
          labelText
        );


        itemReminderView.scheduleTextView
          .setTextColor(textColor);
        itemReminderView.scheduleTextView.setText(scheduleText);

        itemReminderView.subtextView.setTextColor(
          textColor);
        itemReminderView.subtextView.setText(subtext);
        itemReminderView.separatorView
          .setBackgroundColor(separatorColor);

        itemReminderView.editImageView.setImageResource(
          medicationCompletedFlag ? R.drawable.ic_tick_sign_blue_light :
            R.drawable.ic_tick_sign_grey
        );

        return itemReminderView;
    }
}
