/*
 * Turns the result of an account request into calls on an AccountSyncCallback. A User result is
 * mapped to a Login, saved through LoginRepository and converted into a HospitalPreferences for
 * onAccountLoaded. A ServerMessage becomes a ResponseFailure error, and an error message is passed
 * through unchanged. Any other result type produces no callback.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.account.model.HospitalPreferences;
import com.torrino.companion.modules.home.model.User;

final class AccountPreferenceCallback implements ResultCallback<Object> {
    final AccountPreferencePresenter presenter;
    final AccountSyncCallback callback;
    final LoginRepository repository;

    AccountPreferenceCallback(AccountPreferencePresenter presenter, AccountSyncCallback callback, LoginRepository repository) {
        this.presenter = presenter;
        this.callback = callback;
        this.repository = repository;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof User) {
            User user = (User) result;
            // Mapping happens before the save, so the stored row and the reported preferences come
            // from the same Login.
            Login login = PatientMapper.toPatient(user);
            repository.saveLogin(login);
            //force reload from database
            Login currentLogin = repository.getCurrentLogin();
            HospitalPreferences oldPreferences = new HospitalPreferences();
            oldPreferences.reminderEnabled = currentLogin.getPatientLogin().medReminderFlg;
            oldPreferences.startDate = currentLogin.getPatientLogin().hospAdmitDt;
            oldPreferences.endDate = currentLogin.getPatientLogin().hospDischargeDt;
            oldPreferences.admittedDate = currentLogin.getPatientLogin().appHospAdmitDt;
            oldPreferences.dischargedDate = currentLogin.getPatientLogin().appHospDischargeDt;
            oldPreferences.medicationStartDate = currentLogin.getPatientLogin().dateOfBirth;

            // The reported preferences are read from the freshly mapped login, not from the
            // reloaded currentLogin.
            HospitalPreferences newPreferences = new HospitalPreferences();
            newPreferences.reminderEnabled = login.getPatientLogin().medReminderFlg;
            newPreferences.startDate = login.getPatientLogin().hospAdmitDt;
            newPreferences.endDate = login.getPatientLogin().hospDischargeDt;
            newPreferences.admittedDate = login.getPatientLogin().appHospAdmitDt;
            newPreferences.dischargedDate = login.getPatientLogin().appHospDischargeDt;
            // medicationStartDate carries the patient's dateOfBirth; AccountPreferenceFragment
            // uses it as the earliest date its admission picker offers.
            newPreferences.medicationStartDate = login.getPatientLogin().dateOfBirth;
            callback.onAccountLoaded(newPreferences);
        } else if (result instanceof ServerMessage) {
            // The ServerMessage content is dropped; the view receives only the enum name of
            // ResponseFailure.
            callback.onFailure(ServiceErrorType.ResponseFailure.toString());
        }
    }

    @Override
    public void onError(String errorMessage) {
        callback.onFailure(errorMessage);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
        // The session's end is forwarded as onComplete.
        callback.onComplete();
    }
}
