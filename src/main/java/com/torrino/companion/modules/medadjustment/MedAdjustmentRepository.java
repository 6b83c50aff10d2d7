/*
 * Serves the presenter's three requests. The clinic contact and the acknowledgement go to the
 * server through ApiService, identified by the current login's patient id. The medication change
 * is read locally from a stored message, whose JSON text Gson decodes into a MedChange. The server
 * answer is an Object checked by type, so only the expected model or a ServerMessage produces a
 * callback. A successful acknowledgement also stores the returned medication data locally before
 * reporting done.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.google.gson.Gson;
import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.MedChange;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.util.DateUtils;

import java.util.Date;

public final class MedAdjustmentRepository implements MedAdjustmentApi {
    private final String className = getClass().getSimpleName();

    private MedAdjustmentView view = null;
    private ApiService apiService = null;

    MedAdjustmentRepository(MedAdjustmentView view) {
        this.view = view;
        // Each repository makes its own ServerRequests, so every presenter uses a separate request
        // service.
        apiService = new ServerRequests();
    }

    /**
     * Without a current login nothing is sent and the callback receives no call at all.
     */
    @Override
    public void fetchCallClinicContact(final Context context, long medicationId, final CallClinicContactCallback callback) {
        // Call clinic contact
        final Login login = LoginRepository.getInstance(context).getCurrentLogin();
        if (login != null) {
            // The patient and medication ids are sent as decimal strings.
            this.apiService.fetchClinicContact(context, String.valueOf(login.getPatientLogin().patientLoginSrcId),
                    String.valueOf(medicationId),
                    new ResultCallback<Object>() {
                        @Override
                        public void onResult(Object response) {
                            // Responses that are neither a CallClinicContact nor a ServerMessage
                            // are ignored without calling the callback.
                            if (response instanceof CallClinicContact) {
                                CallClinicContact clinicContact = (CallClinicContact)response;
                                callback.onCallClinicContactLoaded(clinicContact);
                            } else {
                                if (response instanceof ServerMessage) {
                                    callback.onError(ServiceErrorType.ServerFailure.toString());
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }

                        @Override
                        public void onStart() {

                        }

                        // A request failure is reported as completion, which the presenter turns
                        // into notifying the activity, not as an error.
                        @Override
                        public void onFailure() {
                            callback.onComplete();
                        }
                    });
        }
    }

    /**
     * Works without the network: the callback fires before this method returns.
     */
    @Override
    public void fetchMedChanges(final Context context, Long messageIndexId, MedChangeCallback callback) {
        MessageRepository messageRepository = MessageRepository.getInstance(context);
        // A stored message with this id is a precondition; its medicationContent holds the change
        // as JSON.
        Message message = messageRepository.findById(messageIndexId);

        if (message.medicationContent != null) {
            // Convert the string JSON data to medication change object
            Gson gson = new Gson();
            // Gson fills MedChange by field name; a JSON literal null yields null, which the
            // presenter reports as a server failure.
            MedChange medChange = gson.fromJson(message.medicationContent, MedChange.class);
            callback.onSuccess(medChange);
        }
        else {
            // The presenter shows this text as a toast and hides the acknowledge button.
            callback.onError("unable to retrieve Med Changes.");
        }
    }

    @Override
    public void sendMedChangeAck(final Context context, final Long medId, final Long medicationChangeId, final Long messageIndexId, final ProgressCallback callback) {
        // Unlike the contact lookup there is no login check here, so a current login is a
        // precondition.
        Login login = LoginRepository.getInstance(context).getCurrentLogin();
        // Acknowledgement date (today)
        String date = DateUtils.toLocalDate(new Date()).toString("yyyy-MM-dd");

        this.apiService.acknowledgeMedicationChange(context,
                String.valueOf(login.getPatientLogin().patientLoginSrcId), medId.toString(), medicationChangeId.toString(),
                messageIndexId.toString(), date,
                new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object response) {
                        // A successful answer carries medication data, which is inserted locally
                        // before onDone.
                        if (response instanceof MedChangeAck) {
                            MedChangeAck medChangeAck = (MedChangeAck)response;
                            MedicationRepository medicationRepository =
                                    MedicationRepository.getInstance(context);

                            // ** Insert the Medication data
                            medicationRepository.insertMedication(medChangeAck);

                            // ** Successful
                            callback.onDone();
                        }
                        else {
                            // A ServerMessage is reported as the server failure type; any other
                            // response type is ignored.
                            if (response instanceof ServerMessage) {
                                callback.onError(ServiceErrorType.ServerFailure.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }

                    // The start of the request is also reported as done, so the acknowledge button
                    // appears before the server answers.
                    @Override
                    public void onStart() {
                        callback.onDone();
                    }

                    // Failure is reported as a cancel, which the presenter turns into notifying
                    // the activity.
                    @Override
                    public void onFailure() {
                        callback.onCancel();
                    }
                });
    }
}
