/*
 * Runs the sign-in steps against the server through ServerRequests and stores what comes back in
 * shared preferences and the repositories. performLogin checks the input, the push id and the
 * device owner before sending credentials; a token saves the keep-login choice and asks for the
 * user. fetchUser saves the account, registers the device and records the sensor id, then asks for
 * a sync. syncUser sends the stored last-update dates with today's date, saves each returned part,
 * then reports success. No step calls the next itself; each signals it through the caller's
 * LoginCallback.
 */
package com.torrino.companion.modules.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.Notice;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.mapper.MessageMapper;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.modules.compatibility.CompatibilityManager;
import com.torrino.companion.modules.home.model.HomeResponse;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.login.token.TokenResponse;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;
import com.torrino.companion.modules.resources.contact.model.ContactInfo;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;
import com.torrino.companion.util.DateUtils;
import com.torrino.companion.util.DeviceHelper;

import org.apache.commons.lang3.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * LoginService implementation
 */

public final class LoginServiceImpl implements LoginService {

    private final String className = getClass().getSimpleName();
    /**
     * Set once in the constructor; every request below goes through it.
     */
    private ApiService webService;

    LoginServiceImpl() {
        webService = new ServerRequests();
    }

    @Override
    public final void performLogin(final Context context, String logonName, String password, final boolean keepLogin,
                                   final LoginCallback callback) {

        // failed stays false only when every check passes, and only then are credentials sent.
        boolean failed = false;
        // TextUtils.isEmpty is true only for null or zero length, so a password of spaces passes
        // this test, while showValidationErrors tests with isBlank.
        if (TextUtils.isEmpty(logonName) || TextUtils.isEmpty(password)) {
            callback.onEmptyFields();
            failed = true;
        } else {
            // Block login from different user on the same device.
            SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            String pushId = prefs.getString("REG_ID", null);
            // Both tests below run, so an empty REG_ID together with a different owner reports
            // both onServiceUnavailable and onSameDeviceError for one attempt.
            if (StringUtils.isEmpty(pushId)) {
                callback.onServiceUnavailable();
                failed = true;
            }

            String owner = prefs.getString("Owner", null);
            // An empty Owner admits any name; otherwise case is ignored, so Owner "abc" admits
            // "ABC" and rejects "xyz".
            if (StringUtils.isNotEmpty(owner) && !logonName.equalsIgnoreCase(owner)) {
                callback.onSameDeviceError();
                failed = true;
            }
        }

        if (!failed) {
            webService.login(context, logonName, password, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(String error) {
                    callback.onLoginFailed(error);
                }

                @Override
                public void onResult(Object object) {
                    // Only a token counts as success.
                    if (object instanceof TokenResponse) {
                        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // KeepLogin is written here, before the user is fetched, so it stays saved
                        // even if a later step fails.
                        editor.putBoolean("KeepLogin", keepLogin);
                        editor.apply();
                        callback.onUserFetchRequired();

                    } else if (object instanceof Notice) {
                        // A Notice reply is reported as invalid credentials.
                        callback.onInvalidCredentials();
                    }
                }

                @Override
                public void onFailure() {
                    // onFailure becomes onCancelled, which the presenter answers without hiding
                    // progress.
                    callback.onCancelled();
                }
            });
        }
    }

    @Override
    public final void fetchUser(final Context context, final LoginCallback callback) {
        webService.fetchUser(context, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String error) {
                callback.onRequestFailed(error);
            }

            @Override
            public void onResult(Object object) {
                if (object instanceof User) {
                    User user = (User) object;
                    // The account is written through LoginRepository before anything else here,
                    // ahead of the device registration and the sync request.
                    PatientMapper patientMapper = new PatientMapper();
                    Login login = patientMapper.toPatient(user);
                    LoginRepository loginRepository = LoginRepository.getInstance(context);
                    loginRepository.saveLogin(login);
                    // The server learns this device and its push token; the sign-in goes on
                    // whatever it answers.
                    webService.registerDevice(context, user.logonName, new DeviceHelper(context).getDeviceInfoJson(), new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(Object result) {
                        }

                        @Override
                        public void onError(String message) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });

                    SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stored after registerDevice is sent, without waiting for its answer.
                    editor.putInt("PSI", user.patientSensorId);
                    editor.apply();

                    // Sync is requested as soon as the user is saved; the presenter answers by
                    // calling syncUser with this same callback.
                    callback.onSyncRequired();
                } else if (object instanceof ServerMessage) {
                    // The server's message is not passed on; the caller gets the name of
                    // ServerFailure.
                    callback.onRequestFailed(ServiceErrorType.ServerFailure.toString());
                }
            }

            @Override
            public void onFailure() {
                // A failed call is reported as cancelled, not as an error.
                callback.onCancelled();
            }
        });
    }

    @Override
    public final void fetchTechSupport(final Context context, final TechSupportCallback callback) {
        webService.fetchTechSupport(context, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String errorType) {
                callback.onError(errorType);
            }

            @Override
            public void onResult(Object object) {
                // Only the phone number is stored, and it goes under TechSupport, so LoginActivity
                // skips the fetch next time under its isEmpty test.
                if (object instanceof ContactInfo) {
                    ContactInfo info = (ContactInfo) object;
                    // The full contact goes to the callback even though only the phone number is
                    // stored.
                    TechSupportContact techSupportContact = new TechSupportContact(info.name, info.info, info.phoneNumber);
                    SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("TechSupport", info.phoneNumber);
                    editor.apply();
                    callback.onLoaded(techSupportContact);
                } else if (object instanceof ServerMessage) {
                    // As in fetchUser, a ServerMessage becomes the ServerFailure name rather than
                    // the server's text.
                    callback.onError(ServiceErrorType.ServerFailure.toString());
                }
            }

            @Override
            public void onFailure() {
                // onFailure becomes onEmpty, which the presenter turns into notifyActivity.
                callback.onEmpty();
            }
        });
    }

    @Override
    public final void syncUser(final Context context, final LoginCallback callback) {
        // Runs after fetchUser has saved a Login, which this method reads as the current login.
        LoginRepository loginRepo = LoginRepository.getInstance(context);
        Login currentLogin = loginRepo.getCurrentLogin();
        // Each repository supplies its own last-update date, and the five go out together in one
        // LastUpdateTimes.
        Date lastLoginDate = loginRepo.getLastLoginDate();
        Date lastMessageDate = MessageRepository.getInstance(context).getLastMessageDate();
        Date lastReadingDate = ReadingRepository.getInstance(context).getLastReadingDate();
        Date lastMedicationDate = MedicationRepository.getInstance(context).getLastUpdateDate();
        Date lastScheduleDate = MedScheduleTimeRepository.getInstance(context).getLastUpdateDate();
        // Build request query parameters
        LastUpdateTimes lastUpdate = new LastUpdateTimes();
        lastUpdate.loginLastUpdtDtm = lastLoginDate;
        lastUpdate.messageLastUpdtDtm = lastMessageDate;
        lastUpdate.readingLastUpdtDtm = lastReadingDate;
        lastUpdate.medicationLastUpdtDtm = lastMedicationDate;
        lastUpdate.medScheduleTimeLastUpdtDtm = lastScheduleDate;

        // Today's date in local time as yyyy-MM-dd text, computed once per sync.
        final String formattedDate = DateUtils.toLocalDate(new Date()).toString("yyyy-MM-dd");
        // currentLogin is dereferenced for its id, so a Login must already be stored when this
        // runs.
        webService.fetchHomeData(context, String.valueOf(currentLogin.id), false,
                formattedDate, lastUpdate, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String errorType) {
                callback.onSyncFailed(errorType);
            }

            @Override
            public void onResult(Object object) {
                if (object instanceof HomeResponse) {
                    HomeResponse home = (HomeResponse) object;

                    // The user part is optional; when it is absent the stored Login stays as it
                    // was.
                    if (home.user != null) {
                        // Update user data in DB
                        PatientMapper patientMapper = new PatientMapper();
                        Login login = patientMapper.toPatient(home.user);
                        LoginRepository loginRepository = LoginRepository.getInstance(context);
                        loginRepository.saveLogin(login);
                    }

                    // Each list below is stored only when present and not empty, so an empty list
                    // leaves stored data unchanged rather than clearing it.
                    if (home.messages != null && !home.messages.isEmpty()) {
                        // Save the fetched messages to DB.
                        MessageMapper messageMapper = new MessageMapper();
                        List<Message> messages = messageMapper.toMessageList(home.messages);
                        MessageRepository.getInstance(context).saveMessages(messages);
                    }

                    // Readings, medications and schedule times go to their repositories as
                    // received, without a mapper.
                    if (home.readings != null && !home.readings.isEmpty()) {
                        // Save the readings to DB.
                        ReadingRepository.getInstance(context).insertReadings(home.readings);
                    }

                    if (home.medications != null && !home.medications.isEmpty()) {
                        // Save the medications to DB.
                        MedicationRepository.getInstance(context).insertMedications(home.medications);
                    }

                    if (home.medScheduleTimes != null && !home.medScheduleTimes.isEmpty()) {
                        // Save the new schedule to DB.
                        MedScheduleTimeRepository.getInstance(context).insertScheduleTimes(home.medScheduleTimes);
                    }

                    // Without compatibility data in the server response, the stored value is cleared.
                    if (home.compatibilityResponse == null) {
                        CompatibilityManager.clear();
                    } else {
                        CompatibilityManager.update(home.compatibilityResponse);
                    }
                    // Success is reported only after every part above has been written.
                    callback.onLoginSucceeded();

                } else if (object instanceof ServerMessage) {
                    // A ServerMessage ends the sync as a failure carrying the ServerFailure name.
                    callback.onSyncFailed(ServiceErrorType.ServerFailure.toString());
                }
            }

            @Override
            public void onFailure() {
                callback.onCancelled();
            }
        });
    }

}
