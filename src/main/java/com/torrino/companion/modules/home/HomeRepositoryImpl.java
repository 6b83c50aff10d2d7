/*
 * Supplies home screen data from the local stores and the server. loadAccount and loadHomeState
 * read the current login and answer their callback synchronously. syncHome gathers the last-update
 * times of five local repositories and sends them with the login id and today's date to
 * fetchHomeData. It then writes each non-empty section of a HomeResponse back to its local
 * repository, updates the compatibility state, and reports to the SyncStateView: showEmpty after a
 * response is written, showError on an error or server message, showContent on failure.
 */
package com.torrino.companion.modules.home;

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
import com.torrino.companion.modules.home.model.HomeResponse;
import com.torrino.companion.modules.home.model.HomeState;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.home.model.StatusResult;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.service.notification.NotificationStatus;
import com.torrino.companion.util.DateUtils;

import java.util.Date;
import java.util.List;

public final class HomeRepositoryImpl implements HomeRepository {
    private final String tag = getClass().getSimpleName();

    private HomeView view = null;

    private ApiService api = null;

    HomeRepositoryImpl(final HomeView view) {
        this.view = view;
        this.api = new ServerRequests();
    }

    @Override
    public final void loadAccount(Context ctx, AccountListener callback) {
        final LoginRepository repository = LoginRepository.getInstance(ctx);
        final Login account = repository.getCurrentLogin();

        // A missing login is reported through onError as the server-failure type's string, which
        // the presenter shows as a toast.
        if (account != null) {
            callback.onAccountLoaded(account);
        } else {
            callback.onError(ServiceErrorType.ServerFailure.toString());
        }
    }

    @Override
    public final void loadHomeState(Context ctx, HomeListener callback) {
        final LoginRepository loginRepository = LoginRepository.getInstance(ctx);
        final Login login = loginRepository.getCurrentLogin();

        // Stays FALLBACK unless a patient login has new messages. The result is always marked
        // successful, so onHomeLoaded never takes its error branch for a state from this method.
        int code = HomeState.FALLBACK;

        // Only a login whose userType equals the PAT token type gets the message check; any other
        // type, like a missing login, stays on FALLBACK.
        if (login != null) {
            // only patients can have messages
            if (TokenType.PAT.toString().equals(login.userType)) {
                final MessageRepository repository = MessageRepository.getInstance(ctx);
                long messageCount = repository.countByStatus(NotificationStatus.NEW.toString());

                boolean medEnabled = login.medicationEnabled;
                boolean readingEnabled = login.readingEnabled;

                // Example: a patient with 2 messages in NEW status gets CARDS; with 0 it stays
                // FALLBACK.
                if (messageCount > 0) {
                    code = HomeState.CARDS;
                }
            }
        }

        callback.onStateLoaded(new StatusResult(true, code));
    }

    @Override
    public final void syncHome(final Context ctx, final SyncStateView stateListener) {
        // Precondition: a current login must exist, since login.id is read below without a check.
        // The presenter reaches this only after loadAccount has found one.
        final LoginRepository loginRepository = LoginRepository.getInstance(ctx);
        final Login login = loginRepository.getCurrentLogin();

        final Date loginLastUpdate = loginRepository.getLastLoginDate();

        final MessageRepository messageRepository = MessageRepository.getInstance(ctx);
        final Date messageLastUpdate = messageRepository.getLastMessageDate();

        final ReadingRepository readingRepository = ReadingRepository.getInstance(ctx);
        final Date readingLastUpdate = readingRepository.getLastReadingDate();

        final MedicationRepository medicationRepository = MedicationRepository.getInstance(ctx);
        final Date medicationLastUpdate = medicationRepository.getLastUpdateDate();

        final MedScheduleTimeRepository scheduleTimeRepository = MedScheduleTimeRepository.getInstance(ctx);
        final Date scheduleLastUpdate = scheduleTimeRepository.getLastUpdateDate();

        // The five dates are sent with the request, each taken from the matching local
        // repository's own last-update query.
        final LastUpdateTimes model = new LastUpdateTimes();

        model.loginLastUpdtDtm = loginLastUpdate;
        model.messageLastUpdtDtm = messageLastUpdate;
        model.readingLastUpdtDtm = readingLastUpdate;
        model.medicationLastUpdtDtm = medicationLastUpdate;
        model.medScheduleTimeLastUpdtDtm = scheduleLastUpdate;

        // Today's date in local time, written as a four-digit year, two-digit month and two-digit
        // day joined by hyphens.
        final String formattedDate = DateUtils.toLocalDate(new Date()).toString("yyyy-MM-dd");

        this.api.fetchHomeData(ctx, String.valueOf(login.id), true, formattedDate, model, new ResultCallback<Object>(){
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String error) {
                stateListener.showError(error);
            }

            // Only HomeResponse and ServerMessage results reach the listener; for any other result
            // type, no listener method runs.
            @Override
            public void onResult(Object result) {
                if (result instanceof HomeResponse) {
                    final HomeResponse response = (HomeResponse) result;

                    // update login records
                    if (response.user != null) {
                       // The returned user record is mapped and saved as the login, so later
                       // loadAccount and loadHomeState calls read its medication flag and user
                       // type.
                       final Login patient = new PatientMapper().toPatient(response.user);
                        LoginRepository.getInstance(ctx).saveLogin(patient);
                    }

                    // A null or empty list skips the write, so an empty section never clears local
                    // data.
                    if (response.messages != null &&
                            !response.messages.isEmpty()) {

                        List<Message> messages = new MessageMapper().toMessageList(response.messages);

                        MessageRepository.getInstance(ctx).saveMessages(messages);

                    }

                    if (response.readings != null &&
                            !response.readings.isEmpty()) {

                        ReadingRepository.getInstance(ctx).insertReadings(response.readings);
                    }

                    if (response.medications != null &&
                            !response.medications.isEmpty()) {
                        MedicationRepository.getInstance(ctx).insertMedications(response.medications);
                    }

                    if (response.medScheduleTimes != null &&
                            !response.medScheduleTimes.isEmpty()) {
                        MedScheduleTimeRepository.getInstance(ctx).insertScheduleTimes(response.medScheduleTimes);

                    }

                    // A missing compatibility section clears the manager instead of keeping the
                    // previous state. After this step, showEmpty makes the presenter re-read local
                    // state, so the fragment choice reflects the messages just saved.
                    if (response.compatibilityResponse == null) {

                        CompatibilityManager.clear();

                    } else { // update the compatibility manager;

                        CompatibilityManager.update(response.compatibilityResponse);
                    }

                    // finished and show new default state
                    stateListener.showEmpty();
                } else if (result instanceof ServerMessage) {
                    stateListener.showError(ServiceErrorType.ServerFailure.toString());
                }
            }

            // Reached on request failure, as distinct from onError; the presenter then only
            // notifies the view.
            @Override
            public void onFailure() {
                stateListener.showContent();
            }
        });
    }


}
