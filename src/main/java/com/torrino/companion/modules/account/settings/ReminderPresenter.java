/*
 * Saves a changed reminder time for one time-of-day slot. The new time must fall strictly between
 * the stored times of the neighbouring slots in TimeOfDay order. If it does, it is sent as an
 * HH:mm ScheduleKey through the service held by a MedicationTimesPresenter, and
 * MedicationTimesCallback reports the outcome through the ReminderCallback built here. A rejected
 * time never reaches the server and re-enables the view's buttons.
 */
package com.torrino.companion.modules.account.settings;

import android.content.Context;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.mapper.MedScheduleMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.modules.medications.model.ScheduleKey;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ReminderPresenter implements MedTimeEditPresenter
{
    private final MedicationTimesPresenter interactor;
    final ReminderView view;

    public ReminderPresenter(ReminderView view)
    {
        this.view = view;
        interactor = new MedicationTimesPresenter(view);
    }

    @Override
    public void saveMedTime(Context context, ScheduleTime scheduleTime)
    {
        ReminderCallback callback = new ReminderCallback()
        {
            @Override
            public void onSuccess()
            {
                view.onMedTimeSaved();
            }

            @Override
            public void onFailure(String errorMessage)
            {
                view.showToast(errorMessage);
                view.setButtonsEnabled(true);
            }

            @Override
            public void onInvalidTime()
            {
                view.showInvalidTime();
                view.setButtonsEnabled(true);
            }

            @Override
            public void onComplete()
            {
                view.notifyActivity();
            }
        };

        MedScheduleTimeRepository repository = MedScheduleTimeRepository.getInstance(context);
        // The enum position decides which neighbours to check: the first slot has no previous one,
        // the last has no next one.
        int ordinal = scheduleTime.timeOfDay.ordinal();

        // The new time has to lie before the next and after the previous time of day.
        boolean isValid;
        // Neighbours are read from storage by their enum name. Example: for a middle slot, a new
        // time equal to either neighbour's stored time is rejected, since both comparisons are
        // strict; for the last slot only the previous one is checked.
        if (TimeOfDay.values().length - 1 > ordinal)
        {
            ScheduleTime next = MedScheduleMapper.toSchedule(
                    repository.findByName(TimeOfDay.values()[ordinal + 1].toString()));
            isValid = scheduleTime.scheduledDate.compareTo(next.scheduledDate) < 0;
        }
        else
        {
            isValid = true;
        }

        if (ordinal > 0)
        {
            ScheduleTime previous = MedScheduleMapper.toSchedule(
                    repository.findByName(TimeOfDay.values()[ordinal - 1].toString()));
            if (scheduleTime.scheduledDate.compareTo(previous.scheduledDate) <= 0)
            {
                isValid = false;
            }
        }

        if (isValid)
        {
            Login login = LoginRepository.getInstance(context).getCurrentLogin();
            // Only hours and minutes go to the server, in 24-hour form, so 7:05 pm becomes
            // "19:05".
            String time = new SimpleDateFormat("HH:mm", Locale.US).format(scheduleTime.scheduledDate);
            ScheduleKey scheduleKey = new ScheduleKey(scheduleTime.timeOfDay.toString(), time);
            // Keyed by the patient login's source id and the slot's schedule id.
            interactor.service.submitMedScheduleTime(context,
                                             String.valueOf(login.getPatientLogin().patientLoginSrcId),
                                             String.valueOf(scheduleTime.scheduleId),
                                             scheduleKey,
                                             new MedicationTimesCallback(interactor, callback, context));
            return;
        }
        callback.onInvalidTime();
    }
}
