/*
 * Turns the result of a medication schedule request into calls on a ReminderCallback. A
 * MedicationScheduleDto is inserted into the local schedule table through
 * MedScheduleTimeRepository before onSuccess fires. A ServerMessage becomes a ServerFailure error,
 * any other result is ignored, and an error message is passed on as is.
 */
package com.torrino.companion.modules.account.settings;

import android.content.Context;

import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.mapper.MedScheduleMapper;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;

final class MedicationTimesCallback implements ResultCallback {
    final MedicationTimesPresenter presenter;
    final ReminderCallback callback;
    final Context context;

    MedicationTimesCallback(MedicationTimesPresenter presenter, ReminderCallback callback,
                            Context context) {
        this.presenter = presenter;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof MedicationScheduleDto) {
            MedicationScheduleDto schedules = (MedicationScheduleDto) result;
            // The repository is fetched for each result with the stored context.
            MedScheduleTimeRepository repository = MedScheduleTimeRepository.getInstance(context);
            //Insert new schedule into database and convert to dto
            MedScheduleTime medSchedule = repository.insertScheduleTime(schedules);
            // The mapped schedule is not handed on, since onSuccess takes no arguments.
            MedScheduleMapper.toSchedule(medSchedule);
            callback.onSuccess();
        } else if (result instanceof ServerMessage) {
            callback.onFailure(ServiceErrorType.ServerFailure.toString());
        }
    }

    @Override
    public void onError(String errorMessage) {
        callback.onFailure(errorMessage);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure() {
        // The session's end is forwarded as onComplete.
        callback.onComplete();
    }
}
