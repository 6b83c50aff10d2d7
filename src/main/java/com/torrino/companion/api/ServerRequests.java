/*
 * Implements each API call by building a ServerTask: key() fills the endpoint's path template,
 * json() or form() sets the body, params holds query values, and run() hands the task to the
 * shared thread pool. The task sends the request off the main thread, may refresh the tokens and
 * try once more, then reports on the main thread through the caller's ResultCallback. The access
 * and refresh tokens live in KeyVault under two fixed aliases: login and a refresh write them,
 * secure calls read the access token, and logout removes both. All JSON passes through one static
 * Gson with a Date adapter.
 */
package com.torrino.companion.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.torrino.companion.Merlin;
import com.torrino.companion.api.response.Notice;
import com.torrino.companion.api.response.ResponseStatus;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.modules.account.model.HospitalStayRequest;
import com.torrino.companion.modules.account.model.PasswordChangeRequest;
import com.torrino.companion.modules.account.model.UserUpdateRequest;
import com.torrino.companion.modules.home.model.HomeResponse;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.login.token.TokenResponse;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;
import com.torrino.companion.modules.medications.model.ScheduleKey;
import com.torrino.companion.modules.resources.contact.model.ContactInfo;
import com.torrino.companion.modules.resources.contact.model.ContactRecord;
import com.torrino.companion.modules.resources.contact.model.ContactResponse;
import com.torrino.companion.util.DateTimeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateExpiredException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The ApiService of the app. Each call runs one ServerTask (or a fetch task) on the thread pool and
 * reports through its ResultCallback. The secure service gets the KeyVault access token as a
 * Bearer; /token and /revoke get the client credentials as Basic; the open service gets neither.
 */
public final class ServerRequests implements ApiService {

    /**
     * Client id and secret of the app, sent as Basic authentication to /token and /revoke.
     */
    private static final String CLIENT_CREDENTIALS = Base64.encodeToString("companion-android:companion".getBytes(), Base64.NO_WRAP);

    /**
     * Dates travel as "yyyy-MM-dd:HH:mm:ss" in UTC.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeAdapter()).create();

    /**
     * Log tag shared by every task this instance starts, read as serverRequests.tag on background
     * threads.
     */
    final String tag = getClass().getSimpleName();

    public ServerRequests() {
    }

    /**
     * Runs on a task's thread after a 401: trades the stored refresh token for new tokens and
     * stores them. When this fails the retry meets the 401 again and the session is gone.
     */
    static boolean handleUnauthorized(ServerRequests serverRequests, Context context) {
        // The refresh is sent as a form body with the Basic client headers rather than a Bearer
        // token. It runs synchronously on the calling task's thread, not as another ServerTask.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", KeyVault.getInstance(context).loadSecret("refresh_token"));
        try {
            ResponseStatus result = ApiClient.sendRequestWithBody(ApiClient.Endpoint.REFRESH.getPath(),
                    ApiClient.Endpoint.REFRESH.getMethod(), clientHeaders(), ApiClient.buildQuery(form), null);
            Log.d(serverRequests.tag, "JSON Refresh Token Response: " + result.statusCode);
            // True needs a 200 and both secrets stored; a body that is not valid JSON throws into
            // the catch and gives false, and a body read as null leaves the old tokens in place.
            return result.statusCode == 200 && storeTokens(context, gson.fromJson(result.statusMessage, TokenResponse.class));
        } catch (Exception e) {
            Log.d(serverRequests.tag, "Exception encountered refreshing the access token | Exception:" + e);
            return false;
        }
    }

    /**
     * Builds a new map on each call, so a task that changes its own headers never affects another
     * request.
     */
    private static Map<String, String> clientHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + CLIENT_CREDENTIALS);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    /**
     * KeyVault keeps one secret per alias, so the old entries go first.
     */
    private static boolean storeTokens(Context context, TokenResponse tokens) {
        // A null response returns before deleteTokens, so a failed read keeps the previous tokens.
        if (tokens == null) return false;
        deleteTokens(context);
        KeyVault keyVault = KeyVault.getInstance(context);
        // The non-short-circuit & attempts both stores even when the first fails; since the old
        // entries are already gone, a failed store leaves that alias empty.
        return keyVault.storeSecret("access_token", tokens.accessToken) & keyVault.storeSecret("refresh_token", tokens.refreshToken);
    }

    private static void deleteTokens(Context context) {
        KeyVault.getInstance(context);
        // Removes both aliases; called before new tokens are stored and at the end of every logout
        // task.
        KeyVault.deleteEntry("access_token");
        KeyVault.deleteEntry("refresh_token");
    }

    /**
     * Revokes the access token, then forgets both tokens whatever the answer.
     */
    public void logout(Context context, ResultCallback callback) {
        // secure is false, so no Bearer header is sent; form() adds the Basic client credentials
        // instead. Being a form request, it is sent a second time only when the first attempt got
        // no response at all.
        new ServerTask(this, context, ApiClient.Endpoint.LOGOUT, false, ServerMessage.class, callback)
                .form("token", KeyVault.getInstance(context).loadSecret("access_token")).run();
    }

    /**
     * Registers this device for the user userName: deviceInfo is DeviceHelper's JSON, with the
     * push token; answers with a ServerMessage.
     */
    @Override
    public void registerDevice(Context c, String userName, String deviceInfo, ResultCallback cb) {
        // deviceInfo is parsed into a JsonElement first so json() writes it as a JSON object; the
        // String itself would be serialized as a single quoted string. Malformed text makes
        // fromJson throw here, on the caller's thread, before any task starts.
        new ServerTask(this, c, ApiClient.Endpoint.REGISTER_DEVICE, true, ServerMessage.class, cb)
                .key("tokenUserNameKey", userName).json(gson.fromJson(deviceInfo, JsonElement.class)).run();
    }

    /**
     * Reads the signed-in user (User).
     */
    @Override
    public void fetchUser(Context c, ResultCallback cb) {
        // No keys, form or body, so the task uses sendRequest with only the Bearer header.
        new ServerTask(this, c, ApiClient.Endpoint.GET_POST_LOGIN, true, User.class, cb).run();
    }

    /**
     * Reads the tech-support contact (ContactInfo); needs no sign-in.
     */
    @Override
    public void fetchTechSupport(Context c, ResultCallback cb) {
        // With secure false there is no Authorization header, and a 401 goes straight to onFailure
        // without a refresh.
        new ServerTask(this, c, ApiClient.Endpoint.TECH_SUPPORT_CONTACT, false, ContactInfo.class, cb).run();
    }

    /**
     * Reads the patient's contacts changed since lastUpdate (a "yyyy-MM-dd:HH:mm:ss" time, or null).
     */
    @Override
    public void fetchContacts(Context c, String patientId, String lastUpdate, ResultCallback cb) {
        // Started directly on the same thread pool that ServerTask.run uses.
        new ContactsFetchTask(this, c, patientId, lastUpdate, cb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acknowledges the medication change medChangeId of the patient's medication medicationId,
     * told in the message messageId, on ackDate; answers with the MedChangeAck.
     */
    @Override
    public void acknowledgeMedicationChange(Context c, String patientId, String medicationId, String medChangeId, String messageId, String ackDate, ResultCallback cb) {
        // The map becomes the JSON body with the keys messageSrcId and ackDate.
        Map<String, String> ack = new HashMap<>();
        ack.put("messageSrcId", messageId);
        ack.put("ackDate", ackDate);
        // Three path placeholders are filled in turn (patient, medication, medication change);
        // each key() replaces only the first match of its placeholder.
        new ServerTask(this, c, ApiClient.Endpoint.MEDICATION_CHANGE_ACK, true, MedChangeAck.class, cb).key("tokenIdKey", patientId)
                .key("medicationIdKey", medicationId).key("medChangeIdKey", medChangeId).json(ack).run();
    }

    /**
     * Changes the password of the user userId; answers with a ServerMessage.
     */
    @Override
    public void submitPasswordChange(Context c, String userId, PasswordChangeRequest passwordChangeRequest, ResultCallback cb) {
        new ServerTask(this, c, ApiClient.Endpoint.POST_USER_PASSWD_CHANGE, true, ServerMessage.class, cb)
                .key("userIdKey", userId).json(passwordChangeRequest).run();
    }

    /**
     * Saves the hospital-stay preferences of the patient; answers with the User.
     */
    @Override
    public void submitAccountUpdate(Context c, String patientId, HospitalStayRequest hospitalStayRequest, ResultCallback cb) {
        // A 200 answer is read as the updated User, not as a ServerMessage.
        new ServerTask(this, c, ApiClient.Endpoint.POST_PREFERENCES, true, User.class, cb)
                .key("tokenIdKey", patientId).json(hospitalStayRequest).run();
    }

    /**
     * Syncs the user userId (HomeResponse): the query holds the non-null times of lastUpdateTimes
     * under their JSON names, localDate and homeSync.
     */
    @Override
    public void fetchHomeData(Context c, String userId, boolean homeSync, String localDate, LastUpdateTimes lastUpdateTimes, ResultCallback cb) {
        // key() returns the task, so it is kept here to add query values before run().
        ServerTask task = new ServerTask(this, c, ApiClient.Endpoint.GET_USER_SYNC, true, HomeResponse.class, cb).key("userIdKey", userId);
        // Each field becomes one query value under its JSON name, and getAsString gives the Date
        // adapter's text. A null lastUpdateTimes turns into JsonNull, and getAsJsonObject then
        // throws before the task runs.
        for (Map.Entry<String, JsonElement> time : gson.toJsonTree(lastUpdateTimes).getAsJsonObject().entrySet()) {
            task.params.put(time.getKey(), time.getValue().getAsString());
        }
        task.params.put("localDate", localDate);
        // Sent as the text true or false.
        task.params.put("homeSync", String.valueOf(homeSync));
        task.run();
    }

    /**
     * Adds or edits the patient's lab contact; answers with the ContactResponse.
     */
    @Override
    public void submitContact(Context c, String patientId, ContactRecord labContact, ResultCallback cb) {
        // labContact is the JSON body; a 200 answer is read as a ContactResponse.
        new ServerTask(this, c, ApiClient.Endpoint.POST_LAB_CONTACT, true, ContactResponse.class, cb)
                .key("tokenIdKey", patientId).json(labContact).run();
    }

    /**
     * Declines the medications of a medication change for the patient patientId; answers with a
     * ServerMessage.
     */
    @Override
    public void submitDecline(Context c, String patientId, ReconciliationRequest request, ResultCallback cb) {
        new ServerTask(this, c, ApiClient.Endpoint.DECLINE_MEDICATIONS, true, ServerMessage.class, cb)
                .key("tokenIdKey", patientId).json(request).run();
    }

    /**
     * Sets the time of the patient's schedule time medScheduleTimeId; answers with the
     * MedicationScheduleDto.
     */
    @Override
    public void submitMedScheduleTime(Context c, String patientId, String medScheduleTimeId, ScheduleKey scheduleKey, ResultCallback cb) {
        // The schedule-time id fills the second placeholder, and scheduleKey becomes the JSON
        // body.
        new ServerTask(this, c, ApiClient.Endpoint.POST_MED_TIME, true, MedicationScheduleDto.class, cb)
                .key("tokenIdKey", patientId).key("medScheduleTimeIdKey", medScheduleTimeId).json(scheduleKey).run();
    }

    /**
     * Signs in with email and password (TokenResponse, kept in KeyVault before the callback); a
     * refusal comes as a Notice.
     */
    @Override
    public void login(Context c, String email, String password, ResultCallback cb) {
        // Three form() calls build the password-grant body; the first one adds the Basic client
        // headers. Because this is a form request, a refused password is never sent again, and a
        // 401 reaches onResult as a Notice rather than onFailure.
        new ServerTask(this, c, ApiClient.Endpoint.LOGIN, false, TokenResponse.class, cb)
                .form("grant_type", "password").form("username", email).form("password", password).run();
    }

    /**
     * Updates the profile of a user of the patient patientId; answers with a ServerMessage.
     */
    @Override
    public void submitUserProfile(Context c, String patientId, String name, String email, String phone, String role, ResultCallback cb) {
        // UserUpdateRequest takes role before phone, the reverse of this method's parameter order.
        new ServerTask(this, c, ApiClient.Endpoint.USER_PROFILE, true, ServerMessage.class, cb).key("tokenIdKey", patientId)
                .json(new UserUpdateRequest(name, email, role, phone)).run();
    }

    /**
     * Acknowledges the message messageId of the user userId, marked read when read; answers with a
     * ServerMessage.
     */
    @Override
    public void acknowledgeMessage(Context c, String userId, String messageId, boolean read, ResultCallback cb) {
        // The body is the one-entry object {"read":true} or {"read":false}.
        new ServerTask(this, c, ApiClient.Endpoint.MESSAGE_ACK, true, ServerMessage.class, cb).key("userIdKey", userId)
                .key("messageIdKey", messageId).json(Collections.singletonMap("read", read)).run();
    }

    /**
     * Reads the clinic to call about the patient's medication medicationId (CallClinicContact).
     */
    @Override
    public void fetchClinicContact(Context c, String patientId, String medicationId, ResultCallback cb) {
        // Two path ids and no body, so the task uses sendRequest.
        new ServerTask(this, c, ApiClient.Endpoint.CLINIC_CONTACTS, true, CallClinicContact.class, cb)
                .key("tokenIdKey", patientId).key("medicationIdKey", medicationId).run();
    }

    /**
     * One request under the contract of the fetch tasks (see ContactsFetchTask): at most two
     * attempts, only a 200 ends early, and on the secure service a 401 runs handleUnauthorized
     * before the retry. /token and /revoke are sent again only when they got no answer, so a
     * refused password counts once. onPostExecute: a 200 body read as resultType goes to onStart then
     * onResult; a 401 or an expired certificate to onFailure; a 500 body to onResult as a
     * ServerMessage; anything else, or a body that can't be read, to onError with an error text.
     * /token and /revoke (a form body) get every refusal as a Notice instead.
     */
    static class ServerTask extends AsyncTask {
        /**
         * Used only for its log tag, both here and in handleUnauthorized.
         */
        final ServerRequests serverRequests;
        final Context context;
        final ApiClient.Endpoint endpoint;
        /**
         * When true, each attempt adds a fresh Bearer header and a 401 triggers a token refresh
         * before the next attempt.
         */
        final boolean secure;
        /**
         * The type a 200 body is read as: a Class, or a type taken from a TypeToken.
         */
        final Type resultType;
        final ResultCallback callback;
        /**
         * Starts as the endpoint's template; every key() call must come before run().
         */
        String path;
        /**
         * Kept across attempts, so on the retry the Authorization value is overwritten, not
         * duplicated.
         */
        final Map<String, String> headers = new HashMap<>();
        /**
         * Query values sent with every attempt; fetchHomeData and DemoFilesFetchTask put entries
         * in it directly.
         */
        final Map<String, String> params = new HashMap<>();
        /**
         * Null unless form() was called. When set, it takes precedence over body, stops retries
         * once any answer arrives, and makes every status other than 200 be read as a Notice.
         */
        Map<String, String> form;
        /**
         * JSON text set by json(); null means the request carries no body unless a form is set.
         */
        String body;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * on the main thread.
         */
        boolean certificateExpired;
        /**
         * Holds the last answer received; a later attempt that throws leaves the earlier answer
         * here.
         */
        ResponseStatus response = null;

        /**
         * Only records its inputs and the path template; nothing is sent until run().
         */
        ServerTask(ServerRequests serverRequests, Context context, ApiClient.Endpoint endpoint, boolean secure, Type resultType, ResultCallback callback) {
            this.serverRequests = serverRequests;
            this.context = context;
            this.endpoint = endpoint;
            this.secure = secure;
            this.resultType = resultType;
            this.callback = callback;
            this.path = endpoint.getPath();
        }

        /**
         * key is used as a regular expression and only its first match is replaced; a null value
         * is written into the path as the text null.
         */
        final ServerTask key(String key, String value) {
            path = path.replaceFirst(key, String.valueOf(value));
            return this;
        }

        /**
         * The first call creates the form and copies in the Basic Authorization and urlencoded
         * Content-Type headers; later calls only add fields, and a repeated name keeps its last
         * value.
         */
        final ServerTask form(String name, String value) {
            if (form == null) {
                form = new HashMap<>();
                headers.putAll(clientHeaders());
            }
            form.put(name, value);
            return this;
        }

        /**
         * Replaces any earlier body. The shared Gson serializes content, so a String would be sent
         * as a quoted JSON string.
         */
        final ServerTask json(Object content) {
            body = gson.toJson(content);
            headers.put("Content-Type", "application/json");
            return this;
        }

        /**
         * The thread pool executor lets several tasks run in parallel instead of queueing on
         * AsyncTask's serial executor.
         */
        final void run() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            //PERFORM REQUEST WITH RETRY - at most 2 attempts
            for (int retryCount = 0; retryCount < 2 && (response == null || response.statusCode != 200 && form == null); retryCount++) {
                try {
                    if (secure) {
                        // The token is read again on each attempt so the retry picks up a token
                        // that handleUnauthorized has just stored.
                        headers.put("Authorization", "Bearer " + KeyVault.getInstance(context).loadSecret("access_token"));
                    }
                    ApiClient.getInstance(context);
                    // A form is encoded as a query string and takes precedence over a JSON body;
                    // with neither, text is null and the request goes out without a body.
                    String text = form != null ? ApiClient.buildQuery(form) : body;
                    ResponseStatus result = text == null
                            ? ApiClient.sendRequest(path, endpoint.getMethod(), headers, params)
                            : ApiClient.sendRequestWithBody(path, endpoint.getMethod(), headers, text, params);
                    Log.d(serverRequests.tag, "JSON " + endpoint + " Response: " + result.statusCode);
                    // Each answer replaces the previous one, so a 401 followed by a 200 leaves
                    // only the 200.
                    response = result;
                    if (secure && response.statusCode == 401) {
                        // Runs on this background thread before the loop condition is checked; its
                        // result does not change whether the loop tries again.
                        handleUnauthorized(serverRequests, context);
                    }
                } catch (IOException e) {
                    Log.d(serverRequests.tag, "Exception encountered performing " + endpoint + " request with server | Exception:" + e);
                    // Only an expired certificate found as the IOException's cause is singled out.
                    // It disables the app for the rest of the process, and the loop still makes
                    // its second attempt.
                    if (e.getCause() instanceof CertificateExpiredException) {
                        Merlin.disableApp();
                        certificateExpired = true;
                    }
                } catch (Exception e) {
                    // Any other failure is only logged; if no attempt produced a response,
                    // onPostExecute reports ServerFailure.
                    Log.d(serverRequests.tag, "General Exception : " + e);
                }
            }
            // Runs after the loop whatever the outcome, so both tokens are cleared even when
            // revocation got no answer.
            if (endpoint == ApiClient.Endpoint.LOGOUT) {
                deleteTokens(context);
            } else if (endpoint == ApiClient.Endpoint.LOGIN && response != null && response.statusCode == 200) {
                // Stored on the background thread, before onPostExecute runs; a body read as null
                // leaves the old tokens unchanged.
                storeTokens(context, (TokenResponse) read(TokenResponse.class));
            }
            return response;
        }

        /**
         * Needs a non-null response. A body that is not valid JSON for type is logged and gives
         * null, which onPostExecute reports as ResponseFailure.
         */
        private Object read(Type type) {
            try {
                return gson.fromJson(response.statusMessage, type);
            } catch (JsonSyntaxException jpe) {
                Log.d(serverRequests.tag, endpoint + " : failed to unmarshall " + response.statusMessage + " | Exception: " + jpe);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Checked first, so an expired certificate gives onFailure even when the other attempt
            // did get a response.
            if (certificateExpired) {
                callback.onFailure();
                return;
            }
            // A null result means no attempt got a response.
            if (response == null) {
                callback.onError(ServiceErrorType.ServerFailure.toString());
                return;
            }
            Log.d(serverRequests.tag, "Post Execute (" + endpoint + "): " + response.statusCode);
            int statusCode = response.statusCode;
            // Applies only to requests without a form; a 401 from /token or /revoke continues
            // below and is read as a Notice.
            if (statusCode == 401 && form == null) {
                callback.onFailure();
                return;
            }
            // The status picks the type: 200 gives resultType; otherwise a form request gives
            // Notice; otherwise 500 gives ServerMessage; anything else gives null. Example: a
            // secure call answered 404 gets null and ends in onError with ServerFailure.
            Type type = statusCode == 200 ? resultType : form != null ? Notice.class : statusCode == 500 ? ServerMessage.class : null;
            Object content = type == null ? null : read(type);
            if (content == null) {
                // A null type means an unexpected status (ServerFailure); a known type with an
                // unreadable body means ResponseFailure.
                callback.onError((type == null ? ServiceErrorType.ServerFailure : ServiceErrorType.ResponseFailure).toString());
                return;
            }
            if (statusCode == 200) {
                // onStart comes only before a successful result; a ServerMessage or a Notice
                // reaches onResult without it.
                callback.onStart();
            }
            callback.onResult(content);
        }
    }
}
