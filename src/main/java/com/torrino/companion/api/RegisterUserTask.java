/*
 * Builds an open request with no Authorization header whose JSON body is a RegistrationRequest
 * made from the constructor's arguments; nothing is sent until the task is executed.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.registration.model.RegistrationRequest;

/**
 * Creates an account on the open service from a RegistrationRequest and answers with its User; a
 * refusal comes as a ServerMessage (500) whose info names the reason.
 */
public final class RegisterUserTask extends ServerRequests.ServerTask {

    public RegisterUserTask(ServerRequests serverRequests, Context context, String name, String email, String phone,
                            boolean primary, boolean canManageMedication, boolean other, String password,
                            String serialNumber, String dob, String regId, String deviceType, ResultCallback callback) {
        super(serverRequests, context, ApiClient.Endpoint.REGISTER_USER, false, User.class, callback);
        // The shared Gson serializes the request; a status other than 200 or 500, or a body that
        // cannot be read, ends in onError rather than onResult.
        json(new RegistrationRequest(name, email, phone, primary, canManageMedication, other, password, serialNumber, dob, regId, deviceType));
    }
}
