/*
 * Checks an edited profile, sends it to the server through ServerRequests and, when the reply is a
 * success, copies the new values into the matching stored login. A failed check is reported
 * through the listener and nothing is sent. Otherwise the request's callbacks report onSaved,
 * onError or onComplete, depending on how the request ends.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.LoginDao;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.account.model.CodeEntry;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.regex.Pattern;

public final class ProfileSaverImpl implements ProfileSaver {

    private final String tag = this.getClass().getSimpleName();
    private ApiService profileService = null;
    private ProfileEditView profileView = null;

    public ProfileSaverImpl(ProfileEditView view) {
        profileView = view;
        profileService = new ServerRequests();
    }

    /**
     * Validation runs before any network or database access, so a rejected profile never reaches
     * the server or the stored logins.
     */
    @Override
    public void saveProfile(final Context context, final CodeEntry updatedProfile,
                            final AccountStatusListener listener) {
        boolean isReady = true;
        // Both checks always run. A blank name together with a bad phone therefore reports through
        // onNameMissing and then onInvalidPhone, and nothing is submitted.
        if (StringUtils.isEmpty(updatedProfile.code)) {
            isReady = false;
            listener.onNameMissing();
        }
        // An empty or null phone is accepted. A non-empty one must be digits only, because
        // Pattern.matches needs the whole string to match. "5551234" passes, while "555-1234" or
        // "+1555" leads to onInvalidPhone.
        if (!TextUtils.isEmpty(updatedProfile.status)) {
            String phoneNumber = updatedProfile.status;
            String regex="\\d+";
            boolean isMatching = Pattern.matches(regex,phoneNumber);
            if(!isMatching) {
                isReady = false;
                listener.onInvalidPhone();
            }
        }
        if (isReady) {
            // The current login supplies the patientLoginSrcId, which is sent as text through
            // String.valueOf.
            Login login =
                    LoginRepository.getInstance(context).getCurrentLogin();
            profileService.submitUserProfile(context, String.valueOf(login.getPatientLogin().patientLoginSrcId),
                    updatedProfile.code, updatedProfile.description, updatedProfile.status, updatedProfile.type,
                    new ResultCallback<Object>() {
                        @Override
                        public void onError(String error) {
                                // The server's error text is passed on as the reason the presenter
                                // shows in a dialog.
                                listener.onError(error);
                        }

                        @Override
                        public void onResult(Object result) {
                            try {
                                // Only a ServerMessage result is handled. Any other result type
                                // leads to no listener call.
                                if (result instanceof ServerMessage) {
                                    ServerMessage message = (ServerMessage) result;
                                    // info is compared ignoring case, so "SUCCESS" and "success"
                                    // both count. Any other value is reported as ServerFailure.
                                    if ("Success".equalsIgnoreCase(message.info)) {
                                        LoginRepository loginRepository = LoginRepository.getInstance(context);
                                        String email = updatedProfile.description;
                                        // Look up the stored login by the profile's email
                                        List<Login> logins = QueryBuilder.internalCreate(loginRepository.database.daoSession.loginDao)
                                                .where(LoginDao.Properties.logonName.eq(email)).build().list();
                                        // When several stored logins share the email, the first
                                        // match is used. With no match there is no stored login
                                        // to update, and the saved profile is still reported.
                                        Login login;
                                        if (logins.size() > 0) {
                                            login = logins.get(0);
                                        } else {
                                            login = null;
                                        }
                                        if (login != null) {
                                            // Only the role, name and phone are copied. The email
                                            // is used only to find the login.
                                            login.userType = updatedProfile.type;
                                            login.name = updatedProfile.code;
                                            login.phone = updatedProfile.status;
                                            loginRepository.saveLogin(login);
                                        }
                                        // The presenter pops the edit screen on onSaved.
                                        listener.onSaved();
                                    } else {
                                        listener.onError(ServiceErrorType.ServerFailure.toString());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while storing ends here and is reported as a
                                // failure.
                                listener.onError(ServiceErrorType.ResponseFailure.toString());
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure() {
                            // The end of the session goes out through onComplete, which the
                            // presenter maps to notifyActivity.
                            listener.onComplete();
                        }
                    });
        }

    }
}
