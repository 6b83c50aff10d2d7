/*
 * Lets the user change the time of one medication schedule entry and save it. onAttach rebuilds
 * the ScheduleTime from the JSON argument that AccountPreferenceFragment supplies; onViewCreated
 * shows its label and time and wires a time picker that overwrites scheduledDate; and the save
 * button hands the edited entry to the presenter. The presenter reports back through the
 * ReminderView methods, which toggle the save button, flag an invalid time or pop this screen off
 * the back stack.
 */
package com.torrino.companion.modules.account.settings;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.TimePickerFragment;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Date;

public final class MedTimeEditFragment extends BaseFragment implements ReminderView {
    private TextView labelText = null;
    TextView scheduleText = null;
    private Button saveButton = null;
    Context context = null;
    /**
     * Edited in place: the time picker replaces its scheduledDate, and save sends this same
     * object.
     */
    ScheduleTime medTime = null;
    private TextView actionBarTitle = null;
    private RadioGroup radioGroup = null;
    /**
     * Supplies the device time format used both for the initial text and after each pick.
     */
    DeviceHelper formatter = null;
    MedTimeEditPresenter presenter = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Parse argument
        String argument = getArguments().getString("arg_account_preference_fragment");
        // The key must match the one AccountPreferenceFragment writes; Gson returns null for a
        // null string, which leaves medTime null and skips the time picker wiring in
        // onViewCreated.
        this.medTime = new Gson().fromJson(argument, ScheduleTime.class);
    }

    @Override
    public void setButtonsEnabled(boolean buttonsEnabled) {
        //Enable or disable save button
        this.saveButton.setEnabled(buttonsEnabled);
    }

    @Override
    public void onMedTimeSaved() {
        //Restore account tabs and return to previous screen
        radioGroup.setVisibility(View.VISIBLE);
        // The result may arrive after the fragment has left its activity, when getActivity()
        // returns null; the pop is skipped then.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void showInvalidTime() {
        //Flag the schedule time and show error dialog
        scheduleText.setError(getString(R.string.msg_gb_edit_med_time_error));
        showErrorDialog(getString(R.string.msg_gb_edit_med_time_error));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.account_preference_med_time_edit_fragment, container, false);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(getActivity());
            radioGroup.setVisibility(View.VISIBLE);
            getFragmentManager().popBackStack();
            // Returning true consumes the event so the activity does not also handle Up.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment's onOptionsItemSelected is not called, and the Up handling
        // would not run.
        setHasOptionsMenu(true);
        context = view.getContext();
        // Typed as MedTimeEditPresenter, so saveMedTime is the only call this fragment can make on
        // it.
        presenter = new ReminderPresenter(this);
        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        // Looked up in the activity, not in this fragment's view, since the tabs belong to the
        // host screen.
        radioGroup = (RadioGroup) getActivity().findViewById(R.id.account_radio_group);
        labelText = (TextView) view.findViewById(R.id.account_pref_med_time_edit_label_text_view);
        scheduleText = (TextView) view.findViewById(R.id.account_pref_med_time_edit_schedule_text_view);
        saveButton = (Button) view.findViewById(R.id.account_pref_med_time_edit_save_button);
        formatter = new DeviceHelper(context);
        // Hidden while editing; onMedTimeSaved and the Up button show it again.
        radioGroup.setVisibility(View.GONE);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_edit_med_time));
        actionBarTitle.setTextColor(getResources().getColor(R.color.app_blue_dark));

        // With no medTime, this code sets neither text, and tapping the time does nothing.
        if (this.medTime != null) {
            labelText.setText(medTime.timeOfDay.getLocaleString());
            scheduleText.setText(formatter.getTimeFormat().format(medTime.scheduledDate));
            scheduleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MedTimeEditFragment fragment = MedTimeEditFragment.this;
                    TimePickerFragment newFragment = new TimePickerFragment();
                    final Calendar calendar = Calendar.getInstance();
                    // The picker opens on the entry's current hour and minute.
                    calendar.setTime(fragment.medTime.scheduledDate);
                    Bundle args = new Bundle();
                    args.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    args.putInt("minute", calendar.get(Calendar.MINUTE));
                    newFragment.setArguments(args);
                    newFragment.onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            //Parse hour & minute
                            String fullTime = hourOfDay + ":" + minute;
                            Date date = parseTime(fullTime);
                            //Clear error
                            fragment.scheduleText.setError(null);
                            //Add hour and minute to text view
                            fragment.scheduleText.setText(fragment.formatter.getTimeFormat().format(date));
                            //Update fragment med time
                            fragment.medTime.scheduledDate = date;
                        }
                    };
                    // show it
                    newFragment.show(fragment.getActivity().getSupportFragmentManager(), "timepicker");
                }
            });
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stays disabled until the presenter calls setButtonsEnabled(true).
                setButtonsEnabled(false);
                //Update med time preference
                MedTimeEditFragment fragment = MedTimeEditFragment.this;
                // Sends the edited medTime; if no time was picked, this is the entry as it arrived
                // in the argument.
                fragment.presenter.saveMedTime(fragment.context, fragment.medTime);
            }
        });
    }

    /**
     * Returns null for null or blank input and when DateUtils.parseDateTime throws; any exception
     * is swallowed.
     */
    static Date parseTime(String time) {
        Date result = null;
        if (StringUtils.isNotBlank(time)) {
            try {
                //Parse medTime
                String format = "HH:mm";
                result = DateUtils.parseDateTime(time, format);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
