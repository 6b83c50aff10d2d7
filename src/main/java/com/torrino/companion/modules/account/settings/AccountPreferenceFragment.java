/*
 * Shows and edits the patient's hospital admission and discharge dates, the medication reminder
 * switch and the list of daily medication times. onViewCreated finds the views, creates the
 * presenter and then asks it to load the account and the medications; the presenter answers
 * through the AccountSyncView methods, which fill the fields, rebuild the medication list and
 * toggle the save button. The two date pickers write into admittedDate and dischargedDate, which
 * the save button packs into a HospitalPreferences for presenter.saveAccount. Tapping a medication
 * time swaps in MedTimeEditFragment with that schedule passed as JSON, and the back stack brings
 * this screen back.
 */
package com.torrino.companion.modules.account.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.DatePickerFragment;
import com.torrino.companion.modules.account.layout.MedTimesItemLayout;
import com.torrino.companion.modules.account.model.HospitalPreferences;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.video.VideoActivity;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.DeviceHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class AccountPreferenceFragment extends BaseFragment implements AccountSyncView {
    private final String tag = getClass().getSimpleName();
    private TextView actionBarTitle = null;
    Context context = null;
    /**
     * Device short date format, set in onViewCreated; both date texts use it.
     */
    DateFormat dateFormat = null;
    private LinearLayout medicationTimesLayout = null;
    TextView admittedDateText = null;
    TextView dischargedDateText = null;
    private TextView videoLinkText = null;
    Switch remindMeSwitch = null;
    private Button saveButton = null;
    /**
     * Gives the device time format used for the medication times.
     */
    private DeviceHelper medTimeFormatter = null;
    /**
     * Dates currently chosen on screen; null means none, and the save button sends them as
     * startDate and endDate.
     */
    Date admittedDate;
    Date dischargedDate;
    /**
     * Null until onAccountLoaded runs, and stays null if the account has no value.
     */
    Date minAdmissionDate;
    /**
     * Null until onViewCreated creates it.
     */
    AccountSyncContract presenter;


    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void showInvalidDates() {
        // Shows the stay-date error text in the base fragment's error dialog.
        showErrorDialog(getString(R.string.msg_gb_last_hf_error));
    }

    @Override
    public void onVideoIdLoaded(long videoId) {
        // Opens the video screen with the id under the extra key video_id.
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_id", videoId);
        startActivity(intent);
    }

    @Override
    public void onAccountLoaded(HospitalPreferences account) {
        // A null account changes nothing, including the save button.
        if (account != null) {
            this.admittedDate = account.admittedDate;
            this.dischargedDate = account.dischargedDate;
            // Text fields are only overwritten for non-null dates, so a missing date leaves
            // whatever text the field already had.
            if (this.admittedDate != null) this.admittedDateText.setText(dateFormat.format(admittedDate));
            if (this.dischargedDate != null) this.dischargedDateText.setText(dateFormat.format(dischargedDate));
            // reminderEnabled is unboxed here, so the account must carry a non-null value.
            this.remindMeSwitch.setChecked(account.reminderEnabled);
            // Becomes the earliest date the admission picker offers, when the account has one.
            this.minAdmissionDate = account.medicationStartDate;
            // Save is enabled once the loaded values are on screen.
            setSaveEnabled(true);
        }
    }

    @Override
    public void onMedicationsLoaded(List<ScheduleTime> scheduleTimes) {
        // Old rows are cleared first so a reload replaces the list instead of appending to it.
        if (medicationTimesLayout.getChildCount() > 0) medicationTimesLayout.removeAllViews();
        for (final ScheduleTime scheduleTime : scheduleTimes) {
            //Inflate list item
            final MedTimesItemLayout item = (MedTimesItemLayout) LayoutInflater.from(context).inflate(R.layout.med_times_item, medicationTimesLayout, false);
            //Get data from object
            TimeOfDay timeOfDay = scheduleTime.timeOfDay;
            long scheduleId = scheduleTime.scheduleId;
            String label = timeOfDay.getLocaleString();
            String scheduledTime = medTimeFormatter.getTimeFormat().format(scheduleTime.scheduledDate);
            int iconResId = timeOfDay.getLocaleIconColorResId();
            int strokeColor = timeOfDay.getLocaleColorForeground();
            int fillColor = timeOfDay.getLocaleColorBackground();
            //Bind data to list item views
            item.setMedTimesId(scheduleId);
            //Fill drawable
            GradientDrawable rectangle = new GradientDrawable();
            rectangle.setColor(fillColor);
            rectangle.setCornerRadius(200);
            rectangle.setStroke(2, strokeColor);
            item.backgroundFrame.setBackground(rectangle);
            item.divider.setBackgroundColor(strokeColor);
            item.iconImage.setImageResource(iconResId);
            item.iconImage.setColorFilter(strokeColor , PorterDuff.Mode.SRC_ATOP);
            item.labelText.setText(label);
            item.labelText.setTextColor(strokeColor);
            item.scheduleText.setText(scheduledTime);
            item.scheduleText.setTextColor(strokeColor);
            item.editImage.setColorFilter(strokeColor , PorterDuff.Mode.SRC_ATOP);
            //Edit medication time on item click
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountPreferenceFragment fragment = AccountPreferenceFragment.this;
                    MedTimeEditFragment editFragment = new MedTimeEditFragment();
                    Bundle args = new Bundle();
                    // The JSON key is the one MedTimeEditFragment.onAttach reads back; each row's
                    // listener captures its own scheduleTime.
                    args.putString("arg_account_preference_fragment", new Gson().toJson(scheduleTime, ScheduleTime.class));
                    editFragment.setArguments(args);
                    // Replaces this fragment in the account container and records the step on the
                    // back stack, so popping it, as MedTimeEditFragment does after a save or Up,
                    // brings this screen back.
                    fragment.getFragmentManager().beginTransaction().replace(R.id.account_fragment_container, editFragment, "ACCOUNT_PREF_MED_TIME_EDIT_FRAG").addToBackStack("ACCOUNT_PREF_FRAG").commit();
                }
            });
            medicationTimesLayout.addView(item);
        }
    }

    /**
     * true enables the save button and false disables it.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        this.saveButton.setEnabled(enabled);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a first attach context is still null because onViewCreated sets it, so this reload
        // only runs when an instance whose view was already created is attached again.
        if (context != null) {
            presenter.loadMedications(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_preference_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the view; the presenter calls and the date and time formats all use it.
        context = view.getContext();
        // The title view belongs to the activity, not to this fragment's layout.
        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        medTimeFormatter = new DeviceHelper(context);
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
        medicationTimesLayout = (LinearLayout) view.findViewById(R.id.account_preference_medication_times_linear_layout);
        admittedDateText = (TextView) view.findViewById(R.id.account_preference_hospital_admitted_date_text_view);
        dischargedDateText = (TextView) view.findViewById(R.id.account_preference_hospital_discharged_date_text_view);
        remindMeSwitch = (Switch) view.findViewById(R.id.account_preference_remind_me_switch);
        saveButton = (Button) view.findViewById(R.id.account_preference_save_button);
        videoLinkText = (TextView) view.findViewById(R.id.account_preference_video_link_text_view);
        // Created after all views are found and before the load calls at the end, because its
        // answers write into these views.
        presenter = new AccountSyncPresenter(this);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_account));
        admittedDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountPreferenceFragment fragment = AccountPreferenceFragment.this;

                //admission date picker
                DatePickerFragment newFragment = new DatePickerFragment();

                // Starts on today when no admitted date is set yet.
                Calendar calendar = Calendar.getInstance();

                Bundle args = new Bundle();
                if(fragment.admittedDate != null) {
                    calendar.setTime(fragment.admittedDate);
                }
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                // The admission picker offers no clear button, unlike the discharge picker.
                args.putBoolean("clear_button", false);
                args.putBoolean("range_enabled", true);
                // Without an earliest date no mindate is passed, and the picker's range starts at 0
                // (1 January 1970).
                if (fragment.minAdmissionDate != null) {
                    args.putLong("mindate", fragment.minAdmissionDate.getTime());
                }
                //Allow dates up to 31 days from today
                Calendar maxCal = Calendar.getInstance();
                // The limit keeps the current time of day rather than running to the end of that
                // day.
                maxCal.add(Calendar.DAY_OF_MONTH, 31);
                args.putLong("maxdate", maxCal.getTime().getTime());
                newFragment.setArguments(args);

                newFragment.dateSetListener = new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (year == 0 && month == 0 && day == 0) {
                            //All zero values clear the date
                            fragment.admittedDateText.setText(null);
                            fragment.admittedDate = null;
                            return;
                        }

                        Calendar cal = Calendar.getInstance();
                        // Calendar months count from zero, so month 2 is March; the date picker
                        // hands months over in the same form.
                        cal.set(year, month, day);
                        //Remove time component
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        //Set admission date string in date format specified
                        fragment.admittedDateText.setText(fragment.dateFormat.format(cal.getTime()));
                        // The stored date is local midnight of the chosen day, matching the text
                        // shown.
                        fragment.admittedDate = cal.getTime();
                    }
                };

                // show it
                newFragment.show(fragment.getActivity().getSupportFragmentManager(), "datepicker");
            }
        });

        dischargedDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountPreferenceFragment fragment = AccountPreferenceFragment.this;

                //discharged date picker
                DatePickerFragment newFragment = new DatePickerFragment();

                Calendar calendar = Calendar.getInstance();

                Bundle args = new Bundle();
                if(fragment.dischargedDate != null) {
                    calendar.setTime(fragment.dischargedDate);
                }
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                args.putBoolean("clear_button", true);
                args.putBoolean("range_enabled", true);
                // Discharge cannot be picked before the admitted date as it stands when the picker
                // opens; changing admission later does not revisit a discharge already set.
                if(fragment.admittedDate != null) {
                    args.putLong("mindate", fragment.admittedDate.getTime());
                }
                else {
                    //Arbitrary date
                    Date minDate = null;
                    try {
                        // Without an admitted date the floor falls back to the start of 1900.
                        minDate = DateUtils.parseDateTime("1900-01-01", "yyyy-MM-dd");
                    } catch (Exception e) {
                    }
                    args.putLong("mindate", minDate.getTime());
                }
                //Allow dates up to 31 days from today
                Calendar maxCal = Calendar.getInstance();
                maxCal.add(Calendar.DAY_OF_MONTH, 31);
                args.putLong("maxdate", maxCal.getTime().getTime());
                newFragment.setArguments(args);

                newFragment.dateSetListener = new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (year == 0 && month == 0 && day == 0) {
                            //All zero values clear the date
                            fragment.dischargedDateText.setText(null);
                            fragment.dischargedDate = null;
                            return;
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        //Remove time component
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        //Set discharge date string in date format specified
                        fragment.dischargedDateText.setText(fragment.dateFormat.format(cal.getTime()));
                        fragment.dischargedDate = cal.getTime();
                    }
                };

                // show it
                newFragment.show(fragment.getActivity().getSupportFragmentManager(), "datepicker");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables save so another tap cannot send a second request; only a later
                // setSaveEnabled(true) enables it again.
                setSaveEnabled(false);
                AccountPreferenceFragment fragment = AccountPreferenceFragment.this;
                HospitalPreferences pref = new HospitalPreferences();
                // The on-screen admitted and discharged dates go out as startDate and endDate; the
                // other date fields of the preferences stay null.
                pref.startDate = fragment.admittedDate;
                pref.endDate = fragment.dischargedDate;
                pref.reminderEnabled = fragment.remindMeSwitch.isChecked();

                // Saving happens in the presenter; this click only gathers the values.
                fragment.presenter.saveAccount(fragment.context, pref);
            }
        });

        videoLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPreferencesVideo(context);
            }
        });

        hideKeyboardOnTouch(view);
        // Both loads run last, once every view they fill and the presenter exist.
        presenter.loadAccount(context);
        presenter.loadMedications(context);
    }
}
