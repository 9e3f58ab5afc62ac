/*
 * Robolectric tests that drive the app's API layer against a local MusicServer, which TestHost
 * starts fresh before each test and stops after it. Each test sets a server or session condition,
 * triggers a request through a real screen or through LoaderManager.load, and then checks two
 * things: the state the app is left in (preferences, toasts, started activities) and the list of
 * calls the server recorded, with entries such as "GET /api apps.config". The last test uses a
 * bare loopback socket that never answers, to show that disconnectAll releases a thread blocked on
 * a reply.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.logIn;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.http.request.GetRequest;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.request.audio.AppsConfigRequest;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.utils.ActivityWrapper;
import ru.pelraro.mymusic.utils.AuthProviderUtils;
import server.MusicServer;

/** The method API against the server stand-in: the config at start, API errors, the token refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {

    /**
     * Created anew for every test by startServer and stopped in stopServer, so the recorded calls
     * and the token state never carry over between tests.
     */
    private MusicServer server;

    @Before
    public void startServer() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
    }

    @After
    public void stopServer() {
        TestHost.stopServer(server);
    }

    @Test
    public void startFetchesConfigAndAppliesIt() throws Exception {
        // Set before the activity is built, because StartupActivity fetches the config while it
        // starts; this value is what later hides button_ok.
        server.config.put("ok_enabled", 0);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The fetch is asynchronous, so the test polls until the preferences hold the server's
        // offline limit of 5, which shows the config has been applied.
        waitFor(() -> AppPreferences.getCopyrightSettings().offlineLimit == 5);
        assertTrue(server.getCalls().contains("GET /api apps.config_free"));
        assertEquals(2592000, AppPreferences.getCopyrightSettings().offlineLimitPeriod);
        assertEquals(View.GONE, activity.findViewById(R.id.button_ok).getVisibility());
    }

    @Test
    public void apiErrorReachesUserAsServerMessage() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // logIn returns a valid session, and only its uid is changed below, so every other field
        // of the request stays well formed.
        AuthInfo session = logIn();
        // A session signed for another uid: the server refuses its signature.
        session.uid = "1002";
        // The request is refused, so the only user-visible result is the toast checked next,
        // carrying the server's own error text.
        AuthProviderUtils.performAuthorizedRequest(session, "anna@example.ru", AuthType.MW, new ActivityWrapper(activity));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect signature", ShadowToast.getTextOfLatestToast());
        // A refused signature also ends the login, so the app does not keep a session the server
        // rejects.
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestRetried() throws Exception {
        AuthInfo session = logIn();
        AppPreferences.saveAuth(session);
        // The saved access token is now refused, which forces the loader through its refresh path.
        server.expireAccessTokens();
        Configuration config = LoaderManager.load(RuntimeEnvironment.getApplication(), new AppsConfigRequest(), null);
        assertEquals(5, config.offlineLimit);
        assertNotEquals(session.accessToken, AppPreferences.getAuthAccessToken());
        assertTrue(server.getCalls().contains("POST /oauth/token null"));
        // Exactly two config calls: the first is refused for the expired token and the second is
        // the retry with the refreshed token.
        assertEquals(2, Collections.frequency(server.getCalls(), "GET /api apps.config"));
    }

    @Test
    public void refusedRefreshLogsOutAndRestartsAtLogin() throws Exception {
        AuthInfo session = logIn();
        // The refresh token is replaced before saving, so the refresh call the expired access
        // token triggers is refused.
        session.refreshToken = "revoked";
        AppPreferences.saveAuth(session);
        server.expireAccessTokens();
        try {
            LoaderManager.load(RuntimeEnvironment.getApplication(), new AppsConfigRequest(), null);
            // Reached only if load returns normally, which would mean the refused refresh was
            // swallowed.
            fail("no error");
        } catch (WrappedRequestException e) {
            assertTrue(e.getCause() instanceof AuthException);
        }
        assertFalse(AppPreferences.isLoggedIn());
        // Logging out restarts the app, and Robolectric records that as the next started activity.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void disconnectAllCutsTheWaitForAReply() throws Exception {
        // Port 0 picks a free port, and the backlog of 1 is enough for the single client; this
        // socket accepts but never writes a reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Request request = new GetRequest("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/");
            // execute blocks, so it runs on its own thread while this thread plays the server; any
            // exception, including the one from the abort, is ignored, because only the thread's
            // end is checked.
            Thread execute = new Thread(() -> {
                try {
                    request.execute();
                } catch (Exception aborted) {
                }
            });
            execute.start();
            try (Socket client = silent.accept()) {
                // the request has been read: the client waits for a reply that never comes
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads header lines up to the blank line that ends an HTTP request head, so
                // disconnectAll runs only once the client is waiting on the reply.
                while (!in.readLine().isEmpty()) {
                }
                request.disconnectAll();
                // The 5000 ms cap keeps a thread that was not released from hanging the test; it
                // fails the next assertion instead.
                execute.join(5000);
                assertFalse(execute.isAlive());
            }
        }
    }

}
