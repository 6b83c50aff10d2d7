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
import com.torrino.companion.modules.account.model.UserDetails;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateExpiredException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one team-members request off the main thread and reports the outcome through ResultCallback
 * from onPostExecute. Each instance serves a single request.
 */
public final class TeamMembersFetchTask extends AsyncTask
{
    final Context context;
    final ResultCallback callback;
    final String patientId;
    final String lastUpdate;
    final ServerRequests serverRequests;
    /**
     * Holds the last response received. A later attempt that throws leaves it unchanged, so the
     * first attempt's response is still returned.
     */
    ResponseStatus response = null;
    boolean certificateExpired;

    public TeamMembersFetchTask(ServerRequests serverRequests, Context context, String id, String lastUpdted, ResultCallback callback)
    {
        this.serverRequests = serverRequests;
        this.context = context;
        this.patientId = id;
        this.lastUpdate = lastUpdted;
        this.callback = callback;
    }

    /**
     * Makes at most two attempts, and only a 200 ends the loop early. A 401 runs
     * handleUnauthorized and then uses the second attempt. Returns null when neither attempt
     * produced a response.
     */
    private ResponseStatus fetchTeamMembers()
    {
        //PERFORM REQUEST WITH RETRY - at most 2 attempts
        boolean succeeded = false;
        for (int retryCount = 0; retryCount < 2; retryCount++) {
            if (!succeeded) {
                try {
                    // The token is read inside the loop, so the retry uses whatever KeyVault holds
                    // after handleUnauthorized has run.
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
                    // patientId is passed without String.valueOf, so a null patientId makes replaceFirst
                    // throw. Both attempts then fail, and the result is null. A '$' or '\' in
                    // patientId is read as regex replacement syntax.
                    ResponseStatus result = ApiClient.sendRequest(
                            ApiClient.Endpoint.TEAM_MEMBERS.getPath().replaceFirst("tokenIdKey", patientId),
                            ApiClient.Endpoint.TEAM_MEMBERS.getMethod(), headers, params);
                    Log.d(serverRequests.tag, "JSON Fetch Team Members Response: " + result.statusCode);
                    response = result;

                    // STOP LOOPING ON SUCCESS
                    if (response != null) {
                        switch (response.statusCode) {
                            case 200:
                                // Success ends the retries: setting it skips the
                                // remaining attempt.
                                succeeded = true;
                                break;

                            case 401:
                                ServerRequests.handleUnauthorized(serverRequests, context);
                                break;
                        }
                    }
                } catch (IOException e) {
                    Log.d(serverRequests.tag, "Exception encountered performing fetch team members request with server | Exception:" + e);
                    // An expired certificate disables the app, and onPostExecute tells the caller
                    // once. The loop still makes any remaining attempt.
                    if (e.getCause() instanceof CertificateExpiredException) {
                        Merlin.disableApp();
                        certificateExpired = true;
                    }
                } catch (Exception e) {
                    Log.d(serverRequests.tag, "General Exception : " + e);
                }
            }
        }
        return response;
    }


    @Override
    protected Object doInBackground(Object[] params)
    {
        return fetchTeamMembers();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        ResponseStatus fetchTeamMembersResponse = (ResponseStatus) result;
        if (certificateExpired)
        {
            callback.onFailure();
            return;
        }
        // A null result means no attempt got a response, and it is reported as ServerFailure.
        if (fetchTeamMembersResponse != null)
        {
            Log.d(serverRequests.tag, "Post Execute (fetchTeamMembers): " + fetchTeamMembersResponse.statusCode);

            // DERIVE PROC FOR RECENT HTTP STATUS_CODE
            Gson gson = new Gson();
            ServerMessage info;
            switch (fetchTeamMembersResponse.statusCode)
            {
                case 200:
                    try
                    {
                        final Type memberListType = new TeamMemberListTypeToken(this).getType();
                        List<UserDetails> teamMemberResponseList = gson.fromJson(fetchTeamMembersResponse.statusMessage, memberListType);
                        // A parsed list goes out through onStart and then onResult(list), in
                        // that order. A null parse result or a parse error goes out as onError
                        // with ResponseFailure.
                        if (teamMemberResponseList != null)
                        {
                            callback.onStart();
                            callback.onResult(teamMemberResponseList);
                        }
                        else
                        {
                            Log.d(serverRequests.tag, "Fetch Team Member : failed to unmarshall response to List<TeamMemberResponse> " + fetchTeamMembersResponse.statusMessage);
                            callback.onError(ServiceErrorType.ResponseFailure.toString());
                        }
                    }
                    catch (JsonSyntaxException jpe)
                    {
                        Log.d(serverRequests.tag, "Fetch Team Member : failed to unmarshall response to List<TeamMemberResponse> " + fetchTeamMembersResponse.statusMessage + " | Exception: " + jpe);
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
                        info = gson.fromJson(fetchTeamMembersResponse.statusMessage, ServerMessage.class);
                        if (info != null)
                        {
                            Log.d(serverRequests.tag, "Fetch Team Member : " + info.info);
                            callback.onResult(info);
                        }
                        else
                        {
                            Log.d(serverRequests.tag, "Fetch Team Member : failed to unmarshall StandardResponseInfo " + fetchTeamMembersResponse.statusMessage);
                            callback.onError(ServiceErrorType.ResponseFailure.toString());
                        }
                    }
                    catch (JsonSyntaxException jpe)
                    {
                        Log.d(serverRequests.tag, "Fetch Team Member : failed to unmarshall StandardResponseInfo  " + fetchTeamMembersResponse.statusMessage + " | Exception: " + jpe);
                        callback.onError(ServiceErrorType.ResponseFailure.toString());
                    }
                    break;

                default:
                    callback.onError(ServiceErrorType.ServerFailure.toString());
                    break;
            }
        }
        else
        {
            callback.onError(ServiceErrorType.ServerFailure.toString());
        }
    }
}
