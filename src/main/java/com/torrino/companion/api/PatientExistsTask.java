/*
 * Builds an open request with no Authorization header whose JSON body holds the serial and birth
 * date; a 200 body is read as RegistrationConstants, and other statuses follow ServerTask's rules.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.modules.registration.model.RegistrationConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the patient of a device serial and a birth date ("yyyy-MM-dd") on the open service. A
 * match answers with RegistrationConstants; no match with a ServerMessage (500).
 */
public final class PatientExistsTask extends ServerRequests.ServerTask {

    public PatientExistsTask(ServerRequests serverRequests, Context context, String serial, String dob, ResultCallback callback) {
        super(serverRequests, context, ApiClient.Endpoint.PATIENT_EXISTS, false, RegistrationConstants.class, callback);
        // The keys of RegistrationRequest.
        Map<String, String> patient = new HashMap<>();
        // json() turns this map into a JSON object body with exactly these two keys and sets the
        // application/json Content-Type.
        patient.put("serialNumbar", serial);
        patient.put("dob", dob);
        json(patient);
    }
}
