/*
 * Validates a password change locally and, when it passes, sends it to the server for the current
 * login. The checks run in a fixed order, any empty field, then new differing from confirm, then
 * old equal to new, and only the first that fails fires its callback, so at most one validation
 * outcome is reported and no request is made. A valid request goes through a ServerRequests
 * instance keyed by the current login's id. The reply is mapped onto PasswordChangeCallback: a
 * ServerMessage's info code selects the outcome, an error message is passed straight through, and
 * a failure becomes onComplete.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.account.model.PasswordChangeRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Service class that submits a request to update the current login's password
 * on the server.
 */
public final class PasswordChangeHandler implements PasswordChangeService
{
    private final String tag = getClass().getSimpleName();

    /**
     * The view this handler was created for.
     */
    private PasswordChangeView view = null;

    /**
     * The ApiService to send the request to the server.
     */
    private ApiService service = null;

    /**
     * Constructs the handler with the given view.
     *
     * @param view - the view this handler was created for.
     */
    public PasswordChangeHandler(PasswordChangeView view)
    {
        this.view = view;
        this.service = new ServerRequests();
    }

    @Override
    public void changePassword(Context context,
                               final String oldPassword,
                               final String newPassword,
                               String confirmPassword,
                               final PasswordChangeCallback callback)
    {
        Boolean isValidated = true;

        // The empty check comes first, so the equals calls below never see null. Example: old "a",
        // new "b", confirm "c" reports only onPasswordsDiffer; old "a", new "a", confirm "a"
        // reports onPasswordsSame.
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword))
        {
            callback.onEmptyFields();
            isValidated = false;
        }
        else if (!newPassword.equals(confirmPassword))
        {
            callback.onPasswordsDiffer();
            isValidated = false;
        }
        else if (oldPassword.equals(newPassword))
        {
            callback.onPasswordsSame();
            isValidated = false;
        }

        if (isValidated)
        {
            PasswordChangeRequest uploadRequest = new PasswordChangeRequest(oldPassword, newPassword);

            LoginRepository repository = LoginRepository.getInstance(context);
            // Assumes a signed-in login exists, since its id is read directly and sent as a
            // string.
            Login login = repository.getCurrentLogin();

            service.submitPasswordChange(context, String.valueOf(login.id), uploadRequest, new ResultCallback()
            {
                @Override
                public void onError(String message)
                {
                    callback.onError(message);
                }

                @Override
                public void onStart()
                {
                }

                @Override
                public void onResult(Object object)
                {
                    // Only ServerMessage results are mapped; a result of any other type produces
                    // no callback at all.
                    if (object instanceof ServerMessage)
                    {
                        ServerMessage serverMessage = (ServerMessage) object;
                        // The info code picks the outcome; any code not listed, for example an
                        // unexpected status word, becomes a ResponseFailure error.
                        switch (serverMessage.info)
                        {
                            case "USERACCOUNTLOCKED":
                                callback.onLockedOut();
                                break;

                            case "PWDVALIDATIONFAILED":
                                callback.onInvalidPassword();
                                break;

                            case "PASSWORDFAILURE":
                                callback.onOldPasswordInvalid();
                                break;

                            // The success code is matched case-sensitively as "Success", unlike
                            // the upper-case error codes above.
                            case "Success":
                                callback.onSuccess();
                                break;

                            default:
                                callback.onError(ServiceErrorType.ResponseFailure.toString());
                                break;
                        }
                    }
                }

                @Override
                public void onFailure()
                {
                    // A transport failure is reported as onComplete, not onError.
                    callback.onComplete();
                }
            });
        }
    }
}
