/*
 * Loads the stored login and syncs the user's data from the server into local storage. syncUser
 * sends the current login's id and today's local date to fetchHomeData. Each non-empty section of
 * the HomeResponse is then written to its own repository, and the result is reported through the
 * given SyncStateView. showEmpty means the data was stored, showError means an error or server
 * message, and showContent means the request failed. loadAccount answers on the caller's thread
 * with no server call.
 */
package com.torrino.companion.modules.registration;

import android.content.Context;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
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
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.compatibility.CompatibilityManager;
import com.torrino.companion.modules.home.SyncStateView;
import com.torrino.companion.modules.home.model.HomeResponse;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.home.model.MessageItem;
import com.torrino.companion.modules.home.model.ReadingItem;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;
import com.torrino.companion.util.DateUtils;

import java.util.Date;
import java.util.List;

public final class RegistrationRepositoryImpl implements RegistrationRepository {

    private final String TAG = getClass().getSimpleName();

    /**
     * Not read in syncUser: there the parameter named view shadows this field, so the callbacks go
     * to the SyncStateView argument.
     */
    private RegisterCompleteView view = null;
    /**
     * Set once in the constructor; every sync goes through this ServerRequests instance.
     */
    private ApiService dataSource = null;

    public RegistrationRepositoryImpl(final RegisterCompleteView view) {
        this.view = view;
        dataSource = new ServerRequests();
    }

    @Override
    public void loadAccount(final Context context, final AccountListener listener){
        // Runs synchronously on the caller's thread and always reports through onAccountLoaded, with
        // whatever the current login is.
        final Login currentLogin = LoginRepository.getInstance(context).getCurrentLogin();
        listener.onAccountLoaded(currentLogin);
    }

    /**
     * Syncs the User information together with the Messages, the Readings,
     * the Medications and the Medication Schedule Times.
     */
    @Override
    public void syncUser(final Context context, final SyncStateView view){
        // A current login must exist before calling, since its id is read without a null check.
        final Login login = LoginRepository.getInstance(context).getCurrentLogin();
        final LastUpdateTimes lastUpdateTimes = new LastUpdateTimes();
        // Today's date in local time, formatted as year-month-day with dashes.
        final String localDate = DateUtils.toLocalDate(new Date()).toString("yyyy-MM-dd");

        // The login id is sent as a string, and a freshly constructed LastUpdateTimes with nothing
        // set on it is passed.
        dataSource.fetchHomeData(context, String.valueOf(login.id), false, localDate, lastUpdateTimes, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(final String error) {
                // The error text reaches the view unchanged and, in the presenter, is shown as a
                // toast.
                view.showError(error);
            }

            /**
             * Stores the synchronized data of the server response.
             * @param httpResult The server response.
             */
            @Override
            public void onResult(final Object httpResult) {
                if (httpResult instanceof HomeResponse) {
                    final HomeResponse response = (HomeResponse) httpResult;
                    // Each section is stored only if present; a null field leaves the existing
                    // local data for that section untouched.
                    if (response.user != null) {
                        final User user = response.user;
                        final PatientMapper mapper = new PatientMapper();
                        final Login patient = mapper.toPatient(user);
                        LoginRepository.getInstance(context).saveLogin(patient);
                    }
                    if (response.messages != null) {
                        final List<MessageItem> messages = response.messages;
                        // An empty list is skipped as well, so for example zero messages means no
                        // save call at all.
                        if(!messages.isEmpty()) {
                            final MessageMapper messageMapper = new MessageMapper();
                            final List<Message> messageList = messageMapper.toMessageList(messages);
                            MessageRepository.getInstance(context).saveMessages(messageList);
                        }
                    }
                    if (response.readings != null) {
                        final List<ReadingItem> readings = response.readings;
                        if (!readings.isEmpty()) {
                            ReadingRepository.getInstance(context).insertReadings(readings);
                        }
                    }
                    if (response.medications != null) {
                        final List<MedChangeAck> medications = response.medications;
                        if (!medications.isEmpty()) {
                            MedicationRepository.getInstance(context).insertMedications(medications);
                        }
                    }
                    if (response.medScheduleTimes != null) {
                        final List<MedicationScheduleDto> scheduleTimes = response.medScheduleTimes;
                        if (!scheduleTimes.isEmpty()) {
                            MedScheduleTimeRepository.getInstance(context).insertScheduleTimes(scheduleTimes);
                        }
                    }
                    // Unlike the lists, a missing compatibility section actively clears
                    // CompatibilityManager instead of keeping the old state.
                    if (response.compatibilityResponse == null) {
                        CompatibilityManager.clear();
                    } else {
                        CompatibilityManager.update(response.compatibilityResponse);
                    }
                    // Sent only after all the saves above have run, so the next step can read the
                    // freshly saved login.
                    view.showEmpty();
                } else if (httpResult instanceof ServerMessage) {
                    // Any ServerMessage is reported as a generic server failure, whatever it
                    // contains; a result of any other type triggers no view callback.
                    final String errorType = ServiceErrorType.ServerFailure.toString();
                    view.showError(errorType);
                }
            }

            @Override
            public void onFailure() {
                // Request failure is reported as showContent, which the presenter treats as done
                // without an error message.
                view.showContent();
            }
        });
    }
}
