/*
 * Fetches a patient's contact list from the server on a background thread and reports the outcome
 * to a ResultCallback on the main thread. doInBackground runs fetchContacts, which makes up to two
 * authorized requests to the CONTACTS endpoint. It keeps the latest response in the response field
 * and sets certificateExpired when a certificate has expired. onPostExecute then reads both fields
 * and turns the status code into callback calls: a parsed list for 200, onFailure for 401, a
 * ServerMessage for 500, and a ServerFailure error for anything else or for no response.
 */
package com.torrino.companion.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrino.companion.Merlin;
import com.torrino.companion.api.response.ResponseStatus;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateExpiredException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw AsyncTask: doInBackground hands its ResponseStatus back as Object, and onPostExecute casts
 * it back. The fields below are written on the worker thread and read afterwards on the main
 * thread.
 */
final class ContactsFetchTask extends AsyncTask
{
    final Context context;
    final ResultCallback callback;
    final String patientId;
    final String lastUpdate;
    final ServerRequests serverRequests;
    /**
     * Holds the response from the latest attempt that got one. For example, if a 500 arrives and
     * the second attempt then throws, the 500 is kept.
     */
    ResponseStatus response = null;
    /**
     * Set only in the background loop. It is checked first in onPostExecute, ahead of any
     * response.
     */
    boolean certificateExpired;

    /**
     * patientId fills the tokenIdKey placeholder in the path. lastUpdted becomes the optional
     * lastUpdtDtm parameter.
     */
    ContactsFetchTask(ServerRequests serverRequests, Context context, String patientId, String lastUpdted, ResultCallback callback)
    {
        this.serverRequests = serverRequests;
        this.context = context;
        this.patientId = patientId;
        this.lastUpdate = lastUpdted;
        this.callback = callback;
    }

    /**
     * Each attempt rebuilds headers and params from scratch. Only a 200 stops the loop. A 401
     * followed by a 200 returns the 200, after handleUnauthorized has run once. Two 500s return
     * the second 500.
     */
    private ResponseStatus fetchContacts()
    {
        //PERFORM REQUEST WITH RETRY - at most 2 attempts
        boolean succeeded = false;
        for (int retryCount = 0; retryCount < 2; retryCount++) {
            if (!succeeded) {
                try {
                    // Read inside the loop, so the second attempt uses whatever token KeyVault
                    // holds at that moment, including one stored during the first attempt's 401
                    // handling.
                    String api_access_token = KeyVault.getInstance(context).loadSecret("access_token");
                    ApiClient.getInstance(context);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + api_access_token);
                    Map<String, String> params = new HashMap<>();
                    // lastUpdtDtm is sent only when lastUpdate is not empty. Otherwise
                    // the request carries no parameters.
                    if (StringUtils.isNotEmpty(lastUpdate)) {
                        params.put("lastUpdtDtm", lastUpdate);
                    }
                    // replaceFirst treats its second argument as a regex replacement, so a '$' or
                    // '\' in patientId changes or rejects the path. String.valueOf turns a null
                    // patientId into "null".
                    ResponseStatus result = ApiClient.sendRequest(
                            ApiClient.Endpoint.CONTACTS.getPath().replaceFirst("tokenIdKey", String.valueOf(patientId)),
                            ApiClient.Endpoint.CONTACTS.getMethod(), headers, params);
                    // If sendRequest returns null, this dereference throws. The general catch
                    // handles it, and response keeps its earlier value.
                    Log.d(serverRequests.tag, "JSON Fetch Contact Response: " + result.statusCode);
                    response = result;

                    // STOP LOOPING ON SUCCESS
                    if (response != null) {
                        // Any status other than 200, such as 500 or 404, leaves succeeded false,
                        // so the second attempt still runs.
                        switch (response.statusCode) {
                            case 200:
                                // Success ends the retries: setting it skips the
                                // remaining attempt.
                                succeeded = true;
                                break;

                            case 401:
                                // The 401 is handled here on the worker thread and the loop goes
                                // on. onPostExecute does not call handleUnauthorized again.
                                ServerRequests.handleUnauthorized(serverRequests, context);
                                break;
                        }
                    }
                } catch (IOException e) {
                    Log.d(serverRequests.tag, "Exception encountered performing fetch contacts request with server | Exception:" + e);
                    // An expired certificate disables the app, and onPostExecute tells the caller
                    // once. The loop still makes any remaining attempt.
                    if (e.getCause() instanceof CertificateExpiredException) {
                        Merlin.disableApp();
                        certificateExpired = true;
                    }
                } catch (Exception e) {
                    // Other failures, including a null result from sendRequest, are only logged.
                    // The attempt still counts toward the two.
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
        // Runs on the AsyncTask worker thread. The returned value reaches onPostExecute on the
        // main thread.
        return fetchContacts();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // doInBackground returns only a ResponseStatus or null, so the cast holds.
        ResponseStatus fetchContactInfoResponse = (ResponseStatus) result;
        // Because this is tested first, an expired certificate on either attempt yields onFailure
        // even if the other attempt got a 200.
        if (certificateExpired)
        {
            callback.onFailure();
            return;
        }
        if (fetchContactInfoResponse != null)
        {
            Log.d(serverRequests.tag, "Post Execute (fetchContactInfo): " + fetchContactInfoResponse.statusCode);

            // DERIVE PROC FOR RECENT HTTP STATUS_CODE
            Gson gson = new Gson();
            ServerMessage info;
            switch (fetchContactInfoResponse.statusCode)
            {

                case 200:
                    try
                    {
                        // The type token carries the list's generic element type to Gson, which a
                        // plain List class could not.
                        final Type contactListType = new ContactListTypeToken(this).getType();
                        // Gson returns null for a null or empty body, which leads to the else
                        // branch below.
                        List contactResponseList = gson.fromJson(fetchContactInfoResponse.statusMessage, contactListType);
                        // A parsed list goes out through onStart and then onResult(list), in
                        // that order. A null parse result or a parse error goes out as onError
                        // with ResponseFailure.
                        if (contactResponseList != null)
                        {
                            Log.d(serverRequests.tag, "Fetch ContactInfo : (size) " + contactResponseList.size());
                            callback.onStart();
                            callback.onResult(contactResponseList);
                        }
                        else
                        {
                            Log.d(serverRequests.tag, "Fetch ContactInfo : failed to unmarshall response to List<ContactResponse>" + fetchContactInfoResponse.statusMessage);
                            callback.onError(ServiceErrorType.ResponseFailure.toString());
                        }
                    }
                    catch (JsonSyntaxException jpe)
                    {
                        Log.d(serverRequests.tag, "Fetch ContactInfo : failed to unmarshall response to List<ContactResponse> " + fetchContactInfoResponse.statusMessage + " | Exception: " + jpe);
                        callback.onError(ServiceErrorType.ResponseFailure.toString());
                    }
                    break;

                case 401:
                    // Unauthorized was already handled in the background loop. Here the caller is
                    // only told through onFailure.
                    callback.onFailure();
                    break;

                // A 500 body is read as a ServerMessage and passed to onResult. If it cannot be
                // read, ResponseFailure is reported instead.
                case 500:
                    try
                    {
                        info = gson.fromJson(fetchContactInfoResponse.statusMessage, ServerMessage.class);
                        if (info != null)
                        {
                            Log.d(serverRequests.tag, "Fetch ContactInfo : " + info.info);
                            // The same onResult receives a ServerMessage here instead of a list,
                            // and onStart is not called first.
                            callback.onResult(info);
                        }
                        else
                        {
                            Log.d(serverRequests.tag, "Fetch ContactInfo : failed to unmarshall StandardResponseInfo " + fetchContactInfoResponse.statusMessage);
                            callback.onError(ServiceErrorType.ResponseFailure.toString());
                        }
                    }
                    catch (JsonSyntaxException jpe)
                    {
                        Log.d(serverRequests.tag, "Fetch ContactInfo : failed to unmarshall StandardResponseInfo  " + fetchContactInfoResponse.statusMessage + " | Exception: " + jpe);
                        callback.onError(ServiceErrorType.ResponseFailure.toString());
                    }
                    break;

                default:
                    // Any status other than 200, 401 and 500, such as 403 or 404, is reported as
                    // ServerFailure.
                    callback.onError(ServiceErrorType.ServerFailure.toString());
                    break;
            }
        }
        else
        {
            // Reached when both attempts threw without an expired certificate, so no response was
            // ever stored.
            callback.onError(ServiceErrorType.ServerFailure.toString());
        }
    }
}
