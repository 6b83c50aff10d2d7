/*
 * Sends a patient's medication schedule inputs as a JSON body to the POST_MED_SCHEDULE_TIME
 * endpoint, then reports the outcome to a ResultCallback on the main thread. doInBackground runs
 * updateMedScheduleTime, which makes up to two attempts. It stores the latest response in the
 * response field and sets certificateExpired when a certificate has expired. onPostExecute checks
 * the flag first, then maps 200 to a parsed schedule list, 401 to onFailure, and everything else
 * to a ServerFailure error. MedScheduleListTypeToken provides the list type used in that parse.
 */
package com.torrino.companion.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrino.companion.Merlin;
import com.torrino.companion.api.response.ResponseStatus;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.modules.medadjustment.model.MedScheduleInput;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateExpiredException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UpdateMedScheduleTimeTask extends AsyncTask
{
    final Context context;
    final ResultCallback callback;
    final String patientId;
    final String medId;
    final String medChangeId;
    /**
     * Serialized by Gson on every attempt. A null list is written as the JSON literal null.
     */
    final List medSchedules;
    /**
     * Overwritten on each attempt, so it holds the body that was sent last.
     */
    String medScheduleJson;
    final ServerRequests serverRequests;
    ResponseStatus response = null;
    boolean certificateExpired;

    public UpdateMedScheduleTimeTask(ServerRequests serverRequests, Context context, List<MedScheduleInput> medSchedules, String patientId, String medId, String medChangeId, ResultCallback callback)
    {
        this.serverRequests = serverRequests;
        this.context = context;
        this.medSchedules = medSchedules;
        this.patientId = patientId;
        this.medId = medId;
        this.medChangeId = medChangeId;
        this.callback = callback;
    }

    /**
     * Only a 200 stops the loop. A 401 gets no special handling here, so a 401 followed by a 401
     * returns the second 401, and onPostExecute calls onFailure.
     */
    private ResponseStatus updateMedScheduleTime()
    {
        //PERFORM REQUEST WITH RETRY - at most 2 attempts
        boolean succeeded = false;
        for (int retryCount = 0; retryCount < 2; retryCount++) {
            if (!succeeded) {
                try {
                    String api_access_token = KeyVault.getInstance(context).loadSecret("access_token");
                    Gson gson = new Gson();
                    // Serialization happens inside the try. If toJson throws, the general catch
                    // counts it as a failed attempt.
                    medScheduleJson = gson.toJson(medSchedules);

                    ApiClient.getInstance(context);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + api_access_token);
                    // The three placeholders are replaced in order, each at its first match. Each
                    // id is used as a regex replacement string, so a '$' or '\' in it changes or
                    // rejects the path. A null id becomes "null".
                    ResponseStatus result = ApiClient.sendRequestWithBody(
                            ApiClient.Endpoint.POST_MED_SCHEDULE_TIME.getPath()
                                    .replaceFirst("patientIdKey", String.valueOf(patientId))
                                    .replaceFirst("medIdKey", String.valueOf(medId))
                                    .replaceFirst("medChangeIdKey", String.valueOf(medChangeId)),
                            ApiClient.Endpoint.POST_MED_SCHEDULE_TIME.getMethod(), headers, medScheduleJson, null);
                    // A null result throws here. The general catch logs it, and response keeps any
                    // earlier value.
                    Log.d(serverRequests.tag, "JSON post Med Schedule Time Response:" + result.statusCode);
                    response = result;

                    // STOP LOOPING ON SUCCESS
                    if (response != null && 200 == response.statusCode)
                    {
                        succeeded = true;
                    }
                }
                catch (IOException e)
                {
                    Log.d(serverRequests.tag, "Exception encountered performing update med schedule time request with server | Exception:" + e);

                    // An expired certificate disables the app, and onPostExecute tells the caller
                    // once. The loop still makes any remaining attempt.
                    if (e.getCause() instanceof CertificateExpiredException)
                    {
                        Merlin.disableApp();
                        certificateExpired = true;
                    }
                }
                catch (Exception e)
                {
                    Log.d(serverRequests.tag, "General Exception : " + e);
                }
            }
        }
        // Null only when neither attempt got a response back.
        return response;
    }


    @Override
    protected Object doInBackground(Object[] params)
    {
        return updateMedScheduleTime();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        ResponseStatus medScheduleResponse = (ResponseStatus) result;
        // Tested before the response, so an expired certificate on either attempt wins over a 200
        // from the other.
        if (certificateExpired)
        {
            callback.onFailure();
            return;
        }
        if (medScheduleResponse != null)
        {
            Log.d(serverRequests.tag, "Post Execute (updateMedScheduleTime): " + medScheduleResponse.statusCode);

            // The type is built for every non-null response, although only the 200 branch uses it.
            final Type medScheduleListType = new MedScheduleListTypeToken(this).getType();
            Gson gson = new Gson();

            // DERIVE PROC FOR RECENT HTTP STATUS_CODE
            switch (medScheduleResponse.statusCode)
            {
                case 200:
                    try
                    {
                        // There is no null check here, so a null parse result reaches onResult as
                        // it is. onStart always comes first.
                        List<MedScheduleInput> updatedMedSchedule = gson.fromJson(medScheduleResponse.statusMessage, medScheduleListType);
                        callback.onStart();
                        callback.onResult(updatedMedSchedule);
                    }
                    catch (JsonSyntaxException jpe)
                    {
                        Log.d(serverRequests.tag, "Update Med Schedule Time: failed to unmarshall List<MedScheduleResponse> " + medScheduleResponse.statusMessage + " | Exception: " + jpe);
                        // A malformed 200 body is reported as ResponseFailure, and onStart is not
                        // called.
                        callback.onError(ServiceErrorType.ResponseFailure.toString());
                    }
                    break;

                case 401:
                    // After two 401s the caller only gets onFailure. Nothing in this task calls
                    // handleUnauthorized.
                    callback.onFailure();
                    break;

                default:
                    // A 500 falls here too and becomes ServerFailure. Its body is not parsed as a
                    // ServerMessage.
                    callback.onError(ServiceErrorType.ServerFailure.toString());
                    break;
            }
        }
        else
        {
            // Reached when both attempts threw without an expired certificate.
            callback.onError(ServiceErrorType.ServerFailure.toString());
        }
    }
}
