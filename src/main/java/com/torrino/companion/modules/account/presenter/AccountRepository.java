/*
 * Data source behind the account presenter, mixing local storage and server calls. Login-based
 * reads come straight from LoginRepository and report synchronously. The team list is reported
 * first from the TeamMemberRepository cache, then refreshed by a background fetch whose new
 * members are inserted and the table re-read. The tech-support contact is fetched from the server
 * and its phone number kept in shared preferences. Callbacks of the fetch and contact requests run
 * whenever those requests report back.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.api.TeamMembersFetchTask;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.TeamMember;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.TeamMemberRepository;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.account.model.CodeEntry;
import com.torrino.companion.modules.account.model.UserDetails;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;
import com.torrino.companion.modules.resources.contact.model.ContactInfo;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Repository for AccountPresenter. Details about source not needed by presenter.
 *
 */
public final class AccountRepository implements AccountDataSource {

    private final String tag = getClass().getSimpleName();
    private AccountView view = null;
    private ApiService service = null;
    /**
     * The pattern gives year-month-day, then 24-hour time, joined by colons. It uses the US locale
     * so the output does not vary with the device locale.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
    // In UTC, as TeamMemberRepository read the stored dates.
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public AccountRepository(AccountView view) {
        this.view = view;
        service = new ServerRequests();
    }

    /**
     * Reads the current login from storage and reports it synchronously through onAccountLoaded; onError
     * is never called here.
     */
    @Override
    public final void loadAccount(Context context, AccountListener listener) {
        // Load from persistent storage.
        final LoginRepository repo = LoginRepository.getInstance(context);
        final Login login = repo.getCurrentLogin();

        // Report loading completed.
        listener.onAccountLoaded(login);
    }

    /**
     * May call onSuccess twice: once with the stored members and again after the server fetch.
     * A session the server no longer accepts ends with onComplete.
     */
    @Override
    public final void syncTeamMembers(final Context context, final AccountListCallback callback) {
        // Load saved team members, if any, from persistent storage.
        final TeamMemberRepository repo = TeamMemberRepository.getInstance(context);
        final List<TeamMember> entries = repo.getAllMembers();
        List<CodeEntry> accounts = new PatientMapper().toAccountList(entries);
        // An empty cache skips this first report, so with nothing stored the caller hears only
        // from the server fetch.
        if (!accounts.isEmpty()) {
            callback.onSuccess(accounts);
        }

        // Defer pull request until we know current session info.
        Login login = LoginRepository.getInstance(context).getCurrentLogin();

        // Retrieve most-recently download update date, if any.
        final Date updateDate = repo.getLastUpdateDate();
        // With no recorded update date the timestamp stays null and is passed to the fetch task as
        // null.
        String timestamp = null;
        if (updateDate != null) {
            timestamp = DATE_FORMAT.format(updateDate);
        }

        // Pull any new member updates from the server.
        TeamMembersFetchTask fetchTask = new TeamMembersFetchTask(new ServerRequests(), context, String.valueOf(login.getPatientLogin().patientLoginSrcId), timestamp, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof List) {
                    @SuppressWarnings("unchecked") List<UserDetails> entries = (List<UserDetails>) result;
                    List<CodeEntry> accounts = null;
                    // New entries are inserted and the whole table is re-read, so the caller gets
                    // the full stored list and not just the new rows. An empty reply sends null
                    // instead.
                    if (!entries.isEmpty()) {
                        TeamMemberRepository repo = TeamMemberRepository.getInstance(context);
                        repo.insertTeamMembers(entries);
                        List<TeamMember> updatedEntries = repo.getAllMembers();
                        accounts = new PatientMapper().toAccountList(updatedEntries);
                    }
                    callback.onSuccess(accounts);
                } else if (result instanceof ServerMessage) {
                    callback.onError(ServiceErrorType.ServerFailure.toString());
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onFailure() {
                // Fetch failure maps to onComplete, which the presenter answers with
                // notifyActivity.
                callback.onComplete();
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    @Override
    public final void loadAccountItem(Context context, AccountItemCallback callback) {
        // Load account from storage.
        LoginRepository repository = LoginRepository.getInstance(context);
        // The login's name, logon name, user type and phone feed the entry in that order. No
        // storage write or server call happens here.
        Login login = repository.getCurrentLogin();

        // Build the account entry from the login.
        CodeEntry account = new CodeEntry(login.name, login.logonName, login.userType, login.phone);

        // Return account to listener.
        callback.onAccountItem(account);
    }

    @Override
    public final void loadTechSupport(final Context context, final TechSupportCallback callback) {
        new ServerRequests().fetchTechSupport(context, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(final String error) {
                callback.onError(error);
            }

            @Override
            public void onResult(Object result) {
                if(result instanceof ContactInfo) {
                    ContactInfo contactInfo = (ContactInfo) result;
                    TechSupportContact techSupport = new TechSupportContact(contactInfo.name, contactInfo.info, contactInfo.phoneNumber);

                    // The phone number is stored under TechSupport in the private pref file. apply
                    // updates memory at once and writes to disk in the background, so readers see
                    // the value before onLoaded runs.
                    SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("TechSupport", contactInfo.phoneNumber);
                    editor.apply();
                    callback.onLoaded(techSupport);
                }
            }

            // Reports onEmpty when the server no longer accepts the session.
            @Override
            public void onFailure() {
                callback.onEmpty();
            }
        });
    }
}
