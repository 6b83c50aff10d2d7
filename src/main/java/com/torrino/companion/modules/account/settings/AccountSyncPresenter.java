/*
 * Presenter for the account settings screen, working from local storage except when saving.
 * loadAccount copies the current login's hospital dates and reminder flag into a
 * HospitalPreferences, loadMedications maps every stored schedule time for the view, and
 * loadPreferencesVideo looks up a cached content record by the device language; these three answer
 * synchronously through a callback that forwards to the view. saveAccount checks the dates, then
 * submits a HospitalStayRequest through the service held by an AccountPreferencePresenter, whose
 * AccountPreferenceCallback reports back later. Save errors re-enable the view's save button,
 * while load errors only show a toast.
 */
package com.torrino.companion.modules.account.settings;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.mapper.MedScheduleMapper;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.modules.account.model.HospitalPreferences;
import com.torrino.companion.modules.account.model.HospitalStayRequest;
import com.torrino.companion.modules.medications.model.ScheduleTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class AccountSyncPresenter implements AccountSyncContract
{
    /**
     * Built around the same view; saveAccount reaches the server only through its service field.
     */
    private final AccountPreferencePresenter interactor;
    final AccountSyncView view;

    public AccountSyncPresenter(AccountSyncView view)
    {
        this.view = view;
        interactor = new AccountPreferencePresenter(view);
    }

    @Override
    public void loadAccount(Context context)
    {
        // Called synchronously further down; this method only ever invokes onAccountLoaded or
        // onFailure on it.
        AccountSyncCallback callback = new AccountSyncCallback()
        {
            @Override
            public void onInvalidDates()
            {
            }

            @Override
            public void onAccountLoaded(HospitalPreferences preferences)
            {
                view.onAccountLoaded(preferences);
            }

            @Override
            public void onFailure(String errorMessage)
            {
                view.showToast(errorMessage);
            }

            @Override
            public void onComplete()
            {
                view.notifyActivity();
            }
        };

        Login login = LoginRepository.getInstance(context).getCurrentLogin();
        // With no signed-in login the screen gets a ResponseFailure toast instead of preferences.
        if (login != null)
        {
            // Start and end come from the hospital admit and discharge fields, while admitted and
            // discharged come from the app's own admit and discharge fields.
            HospitalPreferences preferences = new HospitalPreferences();
            preferences.startDate = login.getPatientLogin().hospAdmitDt;
            preferences.endDate = login.getPatientLogin().hospDischargeDt;
            preferences.admittedDate = login.getPatientLogin().appHospAdmitDt;
            preferences.dischargedDate = login.getPatientLogin().appHospDischargeDt;
            preferences.reminderEnabled = login.getPatientLogin().medReminderFlg;
            preferences.medicationStartDate = login.getPatientLogin().dateOfBirth;
            callback.onAccountLoaded(preferences);
            return;
        }
        callback.onFailure(ServiceErrorType.ResponseFailure.toString());
    }

    @Override
    public void saveAccount(Context context, HospitalPreferences preferences)
    {
        AccountSyncCallback callback = new AccountSyncCallback()
        {
            @Override
            public void onInvalidDates()
            {
                view.showInvalidDates();
                view.setSaveEnabled(true);
            }

            @Override
            public void onAccountLoaded(HospitalPreferences preferences)
            {
                view.onAccountLoaded(preferences);
            }

            @Override
            public void onFailure(String errorMessage)
            {
                view.showErrorDialog(errorMessage);
                view.setSaveEnabled(true);
            }

            @Override
            public void onComplete()
            {
                view.notifyActivity();
            }
        };

        // A stay needs a start date that does not lie after its end date.
        boolean isValid = preferences.startDate != null;
        // Example: a start one day after the end gives compareTo greater than zero and fails;
        // equal dates and a missing end date both pass, and a missing start always fails.
        if (preferences.startDate != null && preferences.endDate != null
                && preferences.startDate.compareTo(preferences.endDate) > 0)
        {
            isValid = false;
        }

        if (isValid)
        {
            LoginRepository repository = LoginRepository.getInstance(context);
            Login login = repository.getCurrentLogin();
            // Dates are sent as yyyy-MM-dd with Locale.US so the digits do not depend on the
            // device locale; a missing end date is sent as null, and reminderEnabled must be
            // non-null because it is unboxed.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            HospitalStayRequest request = new HospitalStayRequest(format.format(preferences.startDate),
                    preferences.endDate == null ? null : format.format(preferences.endDate),
                    preferences.reminderEnabled.booleanValue());
            // The update is keyed by the patient login's source id; the repository and the
            // callback above are handed to AccountPreferenceCallback, which receives the server
            // result.
            interactor.service.submitAccountUpdate(context,
                                                  String.valueOf(login.getPatientLogin().patientLoginSrcId),
                                                  request,
                                                  new AccountPreferenceCallback(interactor, callback, repository));
            return;
        }
        // Rejected dates never reach the server.
        callback.onInvalidDates();
    }

    @Override
    public void loadMedications(Context context)
    {
        MedicationListCallback callback = new MedicationListCallback()
        {
            @Override
            public void onMedicationsLoaded(List<ScheduleTime> medications)
            {
                view.onMedicationsLoaded(medications);
            }
        };

        // Loads every stored schedule time without a filter and converts them with
        // MedScheduleMapper before handing them to the view.
        List<MedScheduleTime> list = MedScheduleTimeRepository.getInstance(context).loadAll();
        callback.onMedicationsLoaded(MedScheduleMapper.toScheduleList(list));
    }

    @Override
    public void loadPreferencesVideo(Context context)
    {
        ContentIdCallback callback = new ContentIdCallback()
        {
            @Override
            public void onIdLoaded(long id)
            {
                view.onVideoIdLoaded(id);
            }

            @Override
            public void onError(String errorMessage)
            {
                view.showToast(errorMessage);
            }
        };

        // Looked up by the device's language code, such as "en", and the fixed key "Med
        // Preferences"; when several records match, the first in list order is used.
        List<CachedRecord> list = ContentRepository.getInstance(context)
                .findAllByKey(Locale.getDefault().getLanguage(), "Med Preferences");
        if (list.size() > 0)
        {
            callback.onIdLoaded(list.get(0).contentMgmtId);
            return;
        }
        callback.onError(ServiceErrorType.ResponseFailure.toString());
    }
}
