/*
 * Shows the home landing screen: a readings streak badge, a reminder line about today's reading,
 * and a button for the nearest medication dose. onViewCreated finds the views, builds
 * HomePresenterImpl and asks it to load state. The presenter then calls back refreshMedication,
 * setMedicationEnabled and reloadStreak, which leads on to setStreak and setNotifierState. Between
 * onStart and onStop the fragment is registered on the default EventBus, and each BooleanHolder
 * event makes the presenter recheck medication visibility. Touching the medication button flips
 * its colours while pressed and opens MedicationReminderActivity for the shown dose.
 */
package com.torrino.companion.modules.home.landing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.holder.BooleanHolder;
import com.torrino.companion.modules.home.model.HomeStatus;
import com.torrino.companion.modules.medications.layout.MedBucketItemLayout;
import com.torrino.companion.modules.medications.model.DoseEntry;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.MedReminderManager;
import com.torrino.companion.modules.medreminders.MedicationReminderActivity;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.util.MedicationPair;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class HomeFragment extends BaseFragment implements HomeView {
    private final String tag = getClass().getSimpleName();

    /**
     * Set from the inflated view in onViewCreated and passed to every presenter call and to the
     * reminder intent.
     */
    Context context = null;

    private HomePresenter presenter;

    private TextView notifierMessageView = null;
    private TextView streakView = null;

    private FrameLayout medicationFrame = null;
    private MedBucketItemLayout medicationStatusLayout = null;
    /**
     * Sent as the med_schedule_time_enum extra when the medication button is released; replaced
     * with the shown dose's time of day each time the button is rebound.
     */
    String selectedScheduleTime = TimeOfDay.BREAKFAST.name();

    /**
     * True when the shown dose is the upcoming one, which selects the next-medication label rather
     * than the last-medication one.
     */
    private boolean showNext = true;
    private DoseEntry nextBucket = null;

    private DeviceHelper helper = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.home_landing_fragment,container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration comes after onViewCreated, so presenter and context are already set when an
        // event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Listens to the BooleanHolder posted when the medications are updated or the device has
     * been disconnected for long
     * @param event the medication reminder event
     */
    @Subscribe
    public void onMedicationReminderEvent(BooleanHolder event) {
        presenter.refreshMedicationState(this.context);
    }

    @Override
    public void setStreak(int streakCount, int streakDrawable) {
        streakView.setText(String.valueOf(streakCount));
        streakView.setBackgroundResource(streakDrawable);
    }

    @Override
    public void setNotifierState(int notifierState) {
        // A summary delivered while the fragment is hidden is dropped and not replayed; the
        // message changes only on a later reloadStreak.
        if(!isVisible()) {
            return;
        }

        switch(notifierState){
            case HomeStatus.READING_RECEIVED:
                notifierMessageView.setText(getResources().getString(R.string.msg_gb_received_reading));
                notifierMessageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_sign_blue_dark,0,0,0);
                notifierMessageView.setTag(R.drawable.ic_tick_sign_blue_dark);
                break;
            case HomeStatus.READING_DUE:
                notifierMessageView.setText(getResources().getString(R.string.msg_gb_dont_forget_reading));
                notifierMessageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exclamation_red,0,0,0);
                notifierMessageView.setTag(R.drawable.ic_exclamation_red);
                break;
            default:break;
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        helper = new DeviceHelper(getActivity());

        context = view.getContext();

        // The frame is looked up in the activity's layout, not this fragment's view, so it must
        // exist in the host activity.
        medicationFrame = ((FrameLayout) getActivity().findViewById(R.id.home_fragment_my_medication_frame_layout));

        notifierMessageView = (TextView) view.findViewById(R.id.readings_notifier_message_text_view);
        streakView = (TextView) view.findViewById(R.id.readings_streak_text_view);

        medicationStatusLayout = ((MedBucketItemLayout) view.findViewById(R.id.btn_home_medication_status));

        presenter = new HomePresenterImpl(this);

        /** On touch listeners are used to mimic the pressed and de-pressed states **/
        medicationStatusLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so only DOWN and UP drive the pressed look;
                // other actions leave the current look unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showMedicationBucket(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        showMedicationBucket(true);
                        // The release both restores the focused colours and opens the reminder
                        // screen for the dose last bound.
                        Intent medicationIntent = new Intent(context, MedicationReminderActivity.class);
                        medicationIntent.putExtra("med_schedule_time_enum", selectedScheduleTime);
                        startActivity(medicationIntent);
                        break;
                }
                return true;
            }
        });

        presenter.loadHomeState(this.context);
    }

    /**
     * Rebinds the medication button from nextBucket, so refreshMedication must have set it first.
     * Focused uses the coloured icon with foreground then background colours; unfocused uses the
     * white icon with the two colours swapped, which gives the pressed look.
     */
    final void showMedicationBucket(boolean showFocused) {

        String localizedTime = helper.getTimeFormat().format(nextBucket.scheduledDate);

        String message = getString(showNext ? R.string.label_gb_next_medication : R.string.label_gb_last_medication);

        TimeOfDay timeOfDay = nextBucket.timeOfDay;
        selectedScheduleTime = timeOfDay.toString();
        medicationStatusLayout.bind(nextBucket.scheduleId, message, localizedTime,
                showFocused ? timeOfDay.getLocaleIconColorResId() : timeOfDay.getLocaleIconWhiteResId(),
                showFocused ? timeOfDay.getLocaleColorForeground() : timeOfDay.getLocaleColorBackground(),
                showFocused ? timeOfDay.getLocaleColorBackground() : timeOfDay.getLocaleColorForeground(),
                false);
    }

    @Override public void onRetry() {

    }

    @Override public void onDismiss() {

    }

    @Override
    public void reloadStreak() {
        presenter.loadSummary(context);
    }

    @Override
    public void refreshMedication(boolean canShow) {
        // Hidden when the presenter disallows it or the device has been disconnected long, even if
        // canShow is true.
        if(!canShow || helper.isLongDisconnected()) {
            medicationStatusLayout.setVisibility(View.GONE);
            return;
        }

        MedicationPair<ScheduleTime, ScheduleTime> medicationData = MedReminderManager.getInstance().getNextAndPreviousScheduledBucket(context);
        if(null == medicationData) {
            medicationStatusLayout.setVisibility(View.GONE);
            return;
        }

        ScheduleTime nextScheduledTime = medicationData.first;
        ScheduleTime previousScheduledTime = medicationData.second;

        if(null == nextScheduledTime && null == previousScheduledTime) {
            medicationStatusLayout.setVisibility(View.GONE);
            return;
        }

        /** At most one of them is null here **/
        LocalTime nextDate = nextScheduledTime == null ? null : new DateTime(nextScheduledTime.scheduledDate).toLocalTime();
        LocalTime previousDate = previousScheduledTime == null ? null : new DateTime(previousScheduledTime.scheduledDate).toLocalTime();

        // The next dose is the default; when only one exists, that one is shown and showNext
        // records which.
        ScheduleTime timeToShow = null == nextScheduledTime ? previousScheduledTime : nextScheduledTime;
        showNext = null != nextScheduledTime;

        /** show whichever dose is closer to the current time **/
        if(null != nextDate && null != previousDate
                && Math.abs(LocalTime.now().getMillisOfDay() - nextDate.getMillisOfDay()) > Math.abs(LocalTime.now().getMillisOfDay() - previousDate.getMillisOfDay())) {
            // Reached only when both doses exist and the previous is strictly closer to now by
            // time of day; ties keep the next dose. For example, at 12:00 with next at 18:00 and
            // previous at 09:00, the distances are 6 and 3 hours, so the previous dose is shown
            // under the last-medication label.
            showNext = false;
            timeToShow = previousScheduledTime;
        }

        // Only the schedule id, time of day and scheduled date of the chosen dose are copied into
        // nextBucket for the button.
        nextBucket = new DoseEntry(timeToShow.scheduleId, timeToShow.timeOfDay, timeToShow.scheduledDate, Boolean.FALSE);
        // canShow is always true here, so the button is bound in its focused, unpressed look.
        showMedicationBucket(canShow);
        medicationStatusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMedicationEnabled(boolean enabled) {
        // Enables or disables the activity-level frame found in onViewCreated, independent of the
        // button's visibility.
        medicationFrame.setEnabled(enabled);
    }
}
