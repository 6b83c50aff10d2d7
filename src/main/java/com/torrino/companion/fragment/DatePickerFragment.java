/*
 * Builds a holo-light date dialog from values that setArguments copies out of the bundle, so
 * callers set arguments and assign dateSetListener before the dialog is created. A picked date
 * goes straight to dateSetListener. An optional neutral clear button sends it zeros instead, and
 * optional limits bound the dates the picker offers.
 */
package com.torrino.companion.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

/*
    Simple date picker fragment
 */
public final class DatePickerFragment extends DialogFragment {
    public DatePickerDialog.OnDateSetListener dateSetListener;
    private int year, month, day;
    /**
     * Milliseconds since the epoch, as DatePicker's setMinDate and setMaxDate take them; ignored
     * unless rangeEnabled is true.
     */
    private long minDate, maxDate;
    private boolean showClearButton = false, rangeEnabled = false;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // create date dialog with supplied dates
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
        dialog.updateDate(year, month, day);

        if(rangeEnabled) {           // user has visual constraints while picking dates
            dialog.getDatePicker().setMinDate(minDate);
            dialog.getDatePicker().setMaxDate(maxDate);
        }

        if(showClearButton) {       // put ability to clear date value
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, Merlin.getAppContext().getString(R.string.label_gb_clear), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Year, month and day of 0 mark a cleared date, so dateSetListener must be set
                    // and must handle that case.
                    dateSetListener.onDateSet(dialog.getDatePicker(), 0, 0, 0);
                }
            });
        }
        return dialog;
    }

    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle getters give 0 or false for absent keys, so leaving out range_enabled or
        // clear_button turns that option off.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
        minDate = args.getLong("mindate");
        maxDate = args.getLong("maxdate");
        showClearButton = args.getBoolean("clear_button");
        rangeEnabled = args.getBoolean("range_enabled");
    }
}
