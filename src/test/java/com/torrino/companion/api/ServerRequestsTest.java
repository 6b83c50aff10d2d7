package com.torrino.companion.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;

import com.torrino.companion.TestSupport;
import com.torrino.companion.api.response.Notice;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.modules.home.model.User;
import com.torrino.companion.modules.login.token.TokenResponse;
import com.torrino.companion.modules.welcome.content.ContentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * ServerRequests and its tasks against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServerRequests serverRequests = new ServerRequests();

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void welcomeContentSyncGetsTheChangedItems() {
        Recorder all = new Recorder();
        new DemoFilesFetchTask(serverRequests, context, null, all).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        List<Object> events = all.await();
        assertEquals("start", events.get(0));
        List<ContentItem> items = (List<ContentItem>) events.get(1);
        assertTrue(items.size() > 1);

        Recorder changed = new Recorder();
        new DemoFilesFetchTask(serverRequests, context, "2099-01-01:00:00:00", changed).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(0, ((List<?>) changed.await().get(1)).size());
    }

    @Test
    public void tokensAreKeptRefreshedAfterA401AndGoneAfterLogout() {
        Recorder refused = new Recorder();
        serverRequests.submitWithId(context, "patient@example.com", "wrong", refused);
        assertTrue(refused.await().get(0) instanceof Notice);

        Recorder login = new Recorder();
        serverRequests.submitWithId(context, "patient@example.com", "Passw0rd1", login);
        String accessToken = ((TokenResponse) login.await().get(1)).accessToken;
        assertEquals(accessToken, KeyVault.getInstance(context).loadSecret("access_token"));

        StandInServer.expireAccessTokens();
        Recorder user = new Recorder();
        serverRequests.execute(context, user);
        assertEquals("patient@example.com", ((User) user.await().get(1)).logonName);
        assertNotEquals(accessToken, KeyVault.getInstance(context).loadSecret("access_token"));

        Recorder logout = new Recorder();
        serverRequests.logout(context, logout);
        logout.await();
        assertNull(KeyVault.getInstance(context).loadSecret("refresh_token"));
        Recorder afterLogout = new Recorder();
        serverRequests.execute(context, afterLogout);
        assertEquals("session gone", afterLogout.await().get(0));
    }

    @Test
    public void refusalsComeAsServerMessageOrErrorText() {
        Recorder lookup = new Recorder();
        new PatientExistsTask(serverRequests, context, "SN0000000", "1956-04-12", lookup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("Patient not found", ((ServerMessage) lookup.await().get(0)).error);

        Recorder login = new Recorder();
        serverRequests.submitWithId(context, "patient@example.com", "Passw0rd1", login);
        login.await();
        Recorder otherPatient = new Recorder();
        serverRequests.deleteWithId(context, "9999", "1", otherPatient);
        assertEquals("error: Service unavailable", otherPatient.await().get(0));
    }

    /**
     * Records what a request reports, in order: "start", the result, "error: " and the text,
     * "session gone".
     */
    private static final class Recorder implements ResultCallback<Object> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onCancelled() {
            events.add("start");
        }

        @Override
        public void onFailure(Object result) {
            events.add(result);
        }

        @Override
        public void onSuccess(String message) {
            events.add("error: " + message);
        }

        @Override
        public void onComplete() {
            events.add("session gone");
        }

        /** Lets the request's thread run and the main looper deliver, for up to ten seconds. */
        List<Object> await() {
            for (int i = 0; i < 200 && events.isEmpty(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(getMainLooper()).idle();
            }
            return events;
        }
    }
}
