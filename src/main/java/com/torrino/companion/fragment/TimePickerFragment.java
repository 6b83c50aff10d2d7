/*
 * Shows a MinuteIntervalTimePickerDialog that starts at the hour and minute from its arguments,
 * uses 24-hour mode when the device is set to it, and reports the chosen time to
 * onTimeSetListener.
 */
package com.torrino.companion.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.torrino.companion.util.MinuteIntervalTimePickerDialog;

public final class TimePickerFragment extends DialogFragment {
    /**
     * The caller must set this before the dialog is created; it is not stored in the arguments.
     */
    public TimePickerDialog.OnTimeSetListener onTimeSetListener;
    private int hour;
    private int minute;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MinuteIntervalTimePickerDialog(getActivity(), onTimeSetListener, hour, minute, DateFormat.is24HourFormat(getActivity().getApplicationContext()));
    }

    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);
        hour = args.getInt("hour");
        minute = args.getInt("minute");
    }
}
