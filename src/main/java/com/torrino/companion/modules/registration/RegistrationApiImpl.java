package com.torrino.companion.modules.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrino.companion.api.PatientExistsTask;
import com.torrino.companion.api.RegisterUserTask;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.Notice;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.login.token.TokenResponse;
import com.torrino.companion.modules.registration.model.RegistrationConstants;

import org.apache.commons.lang3.BooleanUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each call builds its own ServerRequests. The network tasks run on the thread pool, so they do
 * not wait behind other AsyncTasks.
 */
public final class RegistrationApiImpl implements RegistrationApi {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void loadTerms(Context context, RegistrationListener listener) {
        final ContentRepository contentRepository = ContentRepository.getInstance(context);
        final Locale locale = Locale.getDefault();
        final List<CachedRecord> records = contentRepository.findAllByKey(locale.getLanguage(), "Registration");
        // When several records match the device language, only the first is used.
        if (records.size() > 0) {
            final CachedRecord record = records.get(0);
            listener.openVideo(record.contentMgmtId);
        } else {
            listener.onError(ServiceErrorType.ResponseFailure.toString());
        }
    }

    /**
     * Lookup a specific patient using a given card serial and date of birth
     *
     * @param context     a {@link Context}
     * @param cardSerial  the card serial
     * @param dateOfBirth the date of birth
     */
    @Override
    public void lookupPatient(Context context, String cardSerial, String dateOfBirth, PatientLookupListener listener) {
        // An empty serial or date of birth reports onFieldsEmpty, and no request is sent.
        final LookupValidator validator = new LookupValidator(listener);
        if (validator.isInputValid(cardSerial, dateOfBirth)) {
            final ServerRequests serverRequests = new ServerRequests();
            final ResultCallback<Object> resultCallback = new ResultCallback<Object>() {

                @Override
                public void onError(String data) {
                    // The String result is forwarded to the listener as an error.
                    listener.onLookupError(data);
                }

                @Override
                public void onResult(Object data) {
                    if (data instanceof RegistrationConstants) {
                    } else if (data instanceof ServerMessage) {
                        // Any ServerMessage, whatever its error text, ends in onNoPatientMatch.
                        listener.onNoPatientMatch();
                    }
                }

                @Override
                public void onStart() {
                    listener.onLookupSuccess();
                }

                @Override
                public void onFailure() {
                    listener.onUnavailable();
                }
            };
            PatientExistsTask patientExistsTask = new PatientExistsTask(serverRequests, context, cardSerial, dateOfBirth, resultCallback);
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of on the serial default
            // executor. The three nulls fill the varargs parameters.
            patientExistsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, null, null);
        }
    }

    /**
     * Validates the input and submits a new user to the server. After a successful
     * registration the user gets logged in.
     */
    @Override
    public void registerUser(Context context, String firstName, String email, String phoneNumber,
                             Boolean hasPrimary, Boolean canManageMeds, Boolean hasOther,
                             String password, String serial, String dateOfBirth,
                             String registrationKey, String languageCode, final RegistrationFormListener registrationCallback) {
        boolean canGetPrimaryCarer = BooleanUtils.isTrue(hasPrimary);
        boolean canGetOthers = BooleanUtils.isTrue(hasOther);
        boolean canGetManageMedications = BooleanUtils.isTrue(canManageMeds);
        final RegistrationApiImpl.RegistrationValidator validator = new RegistrationApiImpl.RegistrationValidator(registrationCallback);
        // every check runs so that all failing fields are reported
        if (validator.validateMissingFields(firstName, email, phoneNumber, canGetPrimaryCarer, canGetOthers, password, registrationKey, languageCode) &
                (validator.isEmailValid(email)) &
                (validator.isPhoneValid(phoneNumber))) {
            // Empty email or phone passes its format check. Whether the email is present is
            // decided only by validateMissingFields.
            final ServerRequests serverRequests = new ServerRequests();
            final ResultCallback<Object> resultCallback = new ResultCallback<Object>() {

                @Override
                public void onError(String data) {
                    // The String result is forwarded as an error.
                    registrationCallback.onError(data);
                }

                @Override
                public void onResult(Object data) {
                    if (data instanceof User) {
                        User user = (User) data;
                        // A created user is signed in right away with the same email and password.
                        performLogin(context, email, password, registrationCallback, user);
                    } else if (data instanceof ServerMessage) {
                        final ServerMessage message = (ServerMessage) data;
                        // A null info (an error text alone) goes to the default branch.
                        final String info = message.info == null ? "" : message.info;
                        switch (info) {
                            case "ACCOUNTEXISTS":
                                registrationCallback.onEmailInUse();
                                break;
                            case "PATIENTROLEALREADYDEFINED":
                                registrationCallback.onPatientRoleExists();
                                break;
                            case "PWDVALIDATIONFAILED":
                                registrationCallback.onInvalidPassword();
                                break;
                            default:
                                //Service failure
                                registrationCallback.onError(ServiceErrorType.ResponseFailure.toString());
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    registrationCallback.onRetry();
                }
            };

            // The flags go in the order primary carer, manage medications, other. The last two
            // strings are named regId and deviceType in RegistrationApi.
            RegisterUserTask createAccountTask = new RegisterUserTask(serverRequests, context, firstName, email, phoneNumber, canGetPrimaryCarer, canGetManageMedications, canGetOthers, password, serial, dateOfBirth, registrationKey, languageCode, resultCallback);
            createAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, null, null);
        }
    }

    /**
     * The login row is saved before the token request, so it stays stored even when the sign-in
     * fails.
     */
    private void performLogin(Context context, String email, String password, RegistrationFormListener registrationCallback, User user){

        // Save Login
        final PatientMapper mapper = new PatientMapper();
        final Login login = mapper.toPatient(user);
        
        LoginRepository.getInstance(context).saveLogin(login);

        // Log in with the new account
        new ServerRequests().login(context, email, password, new ResultCallback<Object>() {
            @Override
            public void onError(String data) {
                // The String path is reported as a registration error.
                registrationCallback.onRegistrationError(data);
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof TokenResponse) {
                    // apply writes to disk in the background, but the in-memory value is visible
                    // at once, so isLoggedIn sees the email immediately.
                    final SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoggedIn", email);
                    editor.putString("Owner", email);
                    editor.apply();

                    // Completion is reported only after both preference keys are set.
                    registrationCallback.onRegistrationComplete();
                } else if (result instanceof Notice) {
                    // Server details are dropped, and the callback gets the generic ServerFailure
                    // name. Other result types produce no callback.
                    registrationCallback.onRegistrationError(ServiceErrorType.ServerFailure.toString());
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Each check reports through its own callback and returns false, so one submission can trigger
     * several callbacks.
     */
    private class RegistrationValidator {

        private RegistrationFormListener callback;

        RegistrationValidator(RegistrationFormListener callback) {
            this.callback = callback;
        }

        /**
         * Validates fields for  missing entries
         *
         * @param firstName          the first name
         * @param email              the email
         * @param phoneNumber        an optional phone number
         * @param canGetPrimaryCarer true if the primary role was chosen
         * @param canGetOthers       true if the other role was chosen
         * @param password           the password
         * @param registrationKey    the registration key
         * @param languageCode       a {@link String} used to set message language
         * @return true if all needed data is filled
         */
        boolean validateMissingFields(String firstName, String email, String phoneNumber, boolean canGetPrimaryCarer, boolean canGetOthers, String password, String registrationKey, String languageCode) {
            boolean valid = true;
            // A missing registration key is reported separately as onNoService. It can fire
            // together with onFormInvalid.
            if (TextUtils.isEmpty(registrationKey)) {
                callback.onNoService();
                valid = false;
            }
            // At least one of the primary or other roles is required. The manage-medications flag
            // alone is not enough. Phone is optional here.
            if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(email) || (!canGetPrimaryCarer && !canGetOthers) ||
                    TextUtils.isEmpty(password) || TextUtils.isEmpty(languageCode)) {
                callback.onFormInvalid();
                valid = false;
            }
            return valid;
        }

        /**
         * Validates if an email pattern is respected, otherwise then displays an error.
         *
         * @param email    the email of the patient
         * @return true if the given email has a valid format.
         */
        boolean isEmailValid(final String email) {
            final String REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            if (!TextUtils.isEmpty(email) && !Pattern.matches(REGEX, email)) {
                callback.onInvalidEmail();
                return false;
            }
            return true;
        }

        /**
         * Validates if the phone is in the correct format.
         *
         * @param phoneNumber a phone number
         * @return true if the given phone is in correct format
         */
        boolean isPhoneValid(final String phoneNumber) {
            // Digits only: "5551234" passes, while "+1 555" fails. Null or empty passes, because
            // the phone is optional.
            final String REGEX = "\\d+";
            if (!TextUtils.isEmpty(phoneNumber) && !Pattern.matches(REGEX, phoneNumber)) {
                callback.onInvalidPhone();
                return false;
            }
            return true;
        }
    }
    
    /**
     * Checks the patient lookup input and reports through the given listener.
     */
    private class LookupValidator {

        private PatientLookupListener listener;

        LookupValidator(PatientLookupListener listener) {
            this.listener = listener;
        }
        /**
         * Checks that the card serial and the date of birth are filled in.
         *
         * @param cardSerial  the card serial
         * @param dateOfBirth A date of birth
         * @return true if both values are given
         */
        boolean isInputValid(String cardSerial, String dateOfBirth) {
            boolean valid = true;
            // TextUtils.isEmpty treats only null or zero length as empty, so whitespace counts as
            // filled.
            if (TextUtils.isEmpty(cardSerial) || TextUtils.isEmpty(dateOfBirth)) {
                listener.onFieldsEmpty();
                valid = false;
            }
            return valid;
        }
    }
}
