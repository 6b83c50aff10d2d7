/*
 * Handles the result of a schedule request for one medication. A non-empty list is written to
 * MedScheduleTimeRepository under medicationId, and then SaveCallback.onSaved is called. An empty
 * list, a ServerMessage or an error string becomes onFailure instead. onStart does nothing, and a
 * result of any other type leads to no SaveCallback call at all.
 */
package com.torrino.companion.modules.medications.details;

import android.content.Context;

import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;

import java.util.List;

/**
 * Stores the dose schedules received for a medication and
 * reports the outcome to the callback
 */
final class MedScheduleTimeUpdateCallback implements ResultCallback<Object> {

    final MedicationDetailsPresenter presenter;
    final SaveCallback callback;
    final Context context;
    final long medicationId;

    MedScheduleTimeUpdateCallback(MedicationDetailsPresenter presenter, SaveCallback callback, Context context, long medicationId) {
        this.presenter = presenter;
        this.callback = callback;
        this.context = context;
        this.medicationId = medicationId;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(Object object) {

        // An empty list is reported as a server failure. A non-empty list is stored under
        // medicationId and then reported as saved.
        if (object instanceof List) {
            List doses = (List) object;

            if (doses.isEmpty()) {
                this.callback.onFailure(ServiceErrorType.ServerFailure.toString());
            } else {
                // Long.valueOf boxes the id for the repository. The list goes in as received, so
                // its elements must be the type that insertSchedules stores.
                MedScheduleTimeRepository.getInstance(this.context).insertSchedules(doses, Long.valueOf(this.medicationId));
                this.callback.onSaved();
            }
        }
        else if (object instanceof ServerMessage) {
            // A ServerMessage in place of a list also counts as a server failure. It gets the same
            // text as an empty list, so the SaveCallback cannot tell the two apart.
            this.callback.onFailure(ServiceErrorType.ServerFailure.toString());
        }
    }

    @Override
    public final void onError(String errorMessage) {
        // The error message is passed on unchanged, unlike failed results, which are turned into
        // ServiceErrorType.ServerFailure text.
        this.callback.onFailure(errorMessage);
    }

    /**
     * The session's end is passed on as onComplete.
     */
    @Override
    public final void onFailure() {
        this.callback.onComplete();
    }
}
