package com.torrino.companion.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.torrino.companion.TestSupport;
import com.torrino.companion.api.response.Notice;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.login.token.TokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The contract of the server requests (ServerRequests and its tasks) against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServerRequests serverRequests = new ServerRequests();

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Reset returns the server's data to its seeded state, so one test's changes do not carry
        // into the next.
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void tokensAreKeptRefreshedAfterA401AndGoneAfterLogout() {
        Recorder refused = new Recorder();
        serverRequests.login(context, "patient@example.com", "wrong", refused);
        // A wrong password gives a Notice as the very first event, with no "start" before it.
        assertTrue(refused.await().get(0) instanceof Notice);

        Recorder login = new Recorder();
        serverRequests.login(context, "patient@example.com", "Passw0rd1", login);
        // Index 1 is the TokenResponse that follows "start", and the vault must hold that same
        // access token.
        String accessToken = ((TokenResponse) login.await().get(1)).accessToken;
        assertEquals(accessToken, KeyVault.getInstance(context).loadSecret("access_token"));

        // Once the server expires access tokens, fetchUser still reaches the user. Afterwards the
        // vault holds a different access token, which shows the token was renewed in between.
        StandInServer.expireAccessTokens();
        Recorder user = new Recorder();
        serverRequests.fetchUser(context, user);
        assertEquals("start", user.await().get(0));
        assertEquals("patient@example.com", ((User) user.events.get(1)).logonName);
        assertNotEquals(accessToken, KeyVault.getInstance(context).loadSecret("access_token"));

        Recorder logout = new Recorder();
        serverRequests.logout(context, logout);
        logout.await();
        // After logout no refresh token is left, so the next request reports onFailure, which is
        // recorded as "session gone".
        assertNull(KeyVault.getInstance(context).loadSecret("refresh_token"));
        Recorder afterLogout = new Recorder();
        serverRequests.fetchUser(context, afterLogout);
        assertEquals("session gone", afterLogout.await().get(0));
    }

    @Test
    public void refusalsComeAsServerMessageOrErrorText() {
        Recorder lookup = new Recorder();
        // The task runs on the thread pool directly. An unknown serial number comes back as a
        // ServerMessage whose error text is "Patient not found".
        new PatientExistsTask(serverRequests, context, "SN0000000", "1956-04-12", lookup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("Patient not found", ((ServerMessage) lookup.await().get(0)).error);

        Recorder login = new Recorder();
        serverRequests.login(context, "patient@example.com", "Passw0rd1", login);
        login.await();
        Recorder otherPatient = new Recorder();
        // Asking for another patient's clinic contact after signing in is reported through onError
        // with the server's text.
        serverRequests.fetchClinicContact(context, "9999", "1", otherPatient);
        assertEquals("error: Service unavailable", otherPatient.await().get(0));
    }

    @Test
    public void responsesStayOutOfTheDeviceLog() {
        Recorder login = new Recorder();
        serverRequests.login(context, "patient@example.com", "Passw0rd1", login);
        String accessToken = ((TokenResponse) login.await().get(1)).accessToken;
        Recorder contacts = new Recorder();
        serverRequests.fetchContacts(context, "2001", null, contacts);
        // Index 1 is the list of two contacts. By then both responses have been handled, and any
        // logging they caused is in ShadowLog.
        assertEquals(2, ((List<?>) contacts.await().get(1)).size());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may contain the access token or the text "City Lab"; the offending line
            // becomes the assertion message.
            assertFalse(item.msg, item.msg.contains(accessToken) || item.msg.contains("City Lab"));
        }
    }

    @Test
    public void aSecretThatCannotBeKeptLeavesTheAliasFree() {
        KeyVault vault = KeyVault.getInstance(context);
        StringBuilder tooLong = new StringBuilder();
        // Six characters are appended each time until the length reaches at least 300: 50 appends
        // give exactly 300.
        while (tooLong.length() < 300) {
            tooLong.append("token.");
        }
        // A refused store returns false and leaves nothing under the alias, so the load gives
        // null.
        assertFalse(vault.storeSecret("access_token", tooLong.toString()));
        assertNull(vault.loadSecret("access_token"));
        assertTrue(vault.storeSecret("access_token", "short"));
        assertEquals("short", vault.loadSecret("access_token"));

        // The secret is kept in a file named after the alias in the files directory. Deleting that
        // file makes the next load return null instead of throwing.
        assertTrue(new File(context.getFilesDir(), "access_token").delete());
        assertNull(vault.loadSecret("access_token"));
    }

    /**
     * Records what a request reports, in order: "start", the result, "error: " and the text,
     * "session gone".
     */
    private static final class Recorder implements ResultCallback<Object> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResult(Object result) {
            events.add(result);
        }

        @Override
        public void onError(String message) {
            events.add("error: " + message);
        }

        @Override
        public void onFailure() {
            events.add("session gone");
        }

        /**
         * Waits only for the first event, then returns the live list, which later callbacks may
         * still extend. A timeout is not signalled, so an empty list makes the caller's get fail.
         */
        List<Object> await() {
            TestSupport.await(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return !events.isEmpty();
                }
            });
            return events;
        }
    }
}
