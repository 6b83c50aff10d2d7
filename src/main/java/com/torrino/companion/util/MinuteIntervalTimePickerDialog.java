package com.torrino.companion.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The minute spinner holds step indexes rather than minutes, and each reader multiplies by
 * minuteStep (minuteInterval once the spinner is set up).
 */
public final class MinuteIntervalTimePickerDialog extends TimePickerDialog {

    private final String tag = this.getClass().getSimpleName();
    private static final String[] EMPTY_STRINGS = new String[0];
    private final OnTimeSetListener listener;
    /**
     * Must divide 60 evenly. With 30, the spinner holds 0..1 shown as "00" and "30".
     */
    private final int minuteInterval = 30;
    private TimePicker timePicker;
    /**
     * 1 until the minute spinner holds step indexes, so the readers scale only what it holds.
     */
    private int minuteStep = 1;
    private DeviceHelper helper = null;

    public MinuteIntervalTimePickerDialog(Context context,
                                          OnTimeSetListener callBack,
                                          int hourOfDay,
                                          int minute,
                                          boolean is24HourView) {
        super(context, THEME_HOLO_LIGHT, callBack, hourOfDay, minute, is24HourView);
        this.listener = callBack;
        this.helper = new DeviceHelper(context);
    }

    /**
     * The empty override skips the base onStop.
     */
    @Override
    protected final void onStop() {
        // Intentionally left empty
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case BUTTON_POSITIVE:
                if (this.listener != null && null != this.timePicker) {
                    this.timePicker.clearFocus();
                    // Index to minutes: index 1 gives 30.
                    this.listener.onTimeSet(this.timePicker, this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute() * this.minuteStep);
                } else {
                    // The picker was not found: the base dialog reports its plain time.
                    super.onClick(dialog, which);
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                this.cancel();
                break;
        }
    }

    @Override
    public final void onAttachedToWindow() {

        super.onAttachedToWindow();

        try {

            // Finds internal view ids by reflection. If this fails, timePicker may stay null, so
            // OK goes to the base dialog, or the spinner keeps its plain minutes and minuteStep 1.
            Class<?> internalIds = Class.forName("com.android.internal.R$id");

            Field timePickerField = internalIds.getField("timePicker");
            this.timePicker = findViewById(timePickerField.getInt(null));

            Field field = internalIds.getField("minute");

            NumberPicker mMinuteSpinner = this.timePicker.findViewById(field.getInt(null));
            mMinuteSpinner.setMinValue(0);
            // 60 / 30 - 1 = 1, so the values run from 0 to 1.
            mMinuteSpinner.setMaxValue((60 / this.minuteInterval) - 1);
            this.minuteStep = this.minuteInterval;

            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += this.minuteInterval) {
                displayedValues.add(String.format("%02d", i));
            }

            mMinuteSpinner.setDisplayedValues(displayedValues.isEmpty() ? EMPTY_STRINGS : displayedValues.toArray(new String[displayedValues.size()]));
        }
        catch (Exception ex) {
        }
    }

    @Override
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        Calendar c = Calendar.getInstance();
        // The date parts only carry the time; the minute index is scaled the same way as in
        // onClick.
        c.set(0, 0, 0, hourOfDay, minute * this.minuteStep);
        this.setTitle(this.helper.getTimeFormat().format(c.getTime()));
    }
}
