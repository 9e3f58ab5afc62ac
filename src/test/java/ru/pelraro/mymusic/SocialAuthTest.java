/*
 * Robolectric tests that drive the start screen, the VK and OK web sign-in screens, the music and
 * search screens and the player service against a local MusicServer that is started fresh for each
 * test. Each test builds its activities and services by hand, clicks views, and then checks three
 * things: the intents the shadows recorded, the calls the server logged, and the login that
 * AppPreferences stored. Background work is awaited with TestHost.waitFor polls instead of fixed
 * sleeps. webSignIn stands in for the browser: the shadowed WebView only records the URL it was
 * asked to load, so the helper fetches that URL over HTTP and hands the redirect to the WebView's
 * client. find and webOf locate views for the assertions.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.mymusic.TestHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.pager.TabPagerAdapter;
import ru.pelraro.mymusic.base.LoginPopupDialog;
import ru.pelraro.mymusic.base.WebViewFragment;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.screen.auth.LoginDialog;
import ru.pelraro.mymusic.screen.auth.MrimDisabledDialog;
import ru.pelraro.mymusic.screen.auth.SuspendedErrorDialog;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.utils.Constants;
import server.MusicServer;

/** Links, VK/OK web sign-in (and the VK import after it) and the forced-state dialogs from the launcher against the server stand-in (jobs 6, 8-11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialAuthTest {

    private MusicServer server;

    @Before
    public void startServer() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // The player service, which several tests bind or create, is stopped before the server it
        // talks to is shut down.
        TestHost.stopPlayerService();
        TestHost.stopServer(server);
    }

    @Test
    public void forgotPasswordAndPolicyLinksOpenTheBrowser() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        activity.findViewById(R.id.text_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.login_privacy_policy_url), policy.getDataString());

        // The permission is granted before the login click, and the test then expects the
        // LoginDialog fragment to be there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.findViewById(R.id.button_login).performClick();
        // Runs the pending fragment transaction so that findFragmentByTag can see the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginDialog.class.getName());
        login.getDialog().findViewById(R.id.text_forgot_password).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent forgot = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        // Only the scheme of the forgot-password URL is checked, not the full address.
        assertTrue(forgot.getDataString().startsWith("https://"));
    }

    @Test
    public void logInWithVkThenImportFromVk() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.button_vk).performClick();
        // The click only records the intent; the activity itself is then built separately inside
        // webSignIn.
        assertEquals(LoginVkActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        Activity activity = webSignIn(LoginVkActivity.class, "/cgi-bin/oauth2_vk");
        waitFor(AppPreferences::isLoggedIn);
        assertEquals("vk2001", AppPreferences.getAuthUid());
        // The regex runs over the string form of the whole call list, so it needs the token
        // exchange, users.getInfo and users.createMy to appear in that order.
        assertTrue(server.getCalls().toString().matches(".*/o2/token.*users.getInfo.*users.createMy.*"));
        waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), main.getComponent().getClassName());

        // The sign-in also asks for his VK music: once the player has his playlists, the import starts by
        // itself with the VK id the sign-in stored (Settings' import is then taken).
        PlayerService player = TestHost.bind(Robolectric.setupService(PlayerService.class));
        Robolectric.buildActivity(MusicActivity.class, main).setup();
        waitFor(() -> server.getCalls().contains("GET /api audio.import"));
        // While the import runs, the service polls its progress every 2 s, then shows what it brought.
        waitFor(() -> {
            // Each poll moves the main looper's clock by one second, so the service's 2-second
            // progress timer comes due; the fake clock would not advance without this.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return player.getQueue().getPlaylists().stream().anyMatch(p -> "VK".equals(((Playlist) p).getTitle()));
        });
        assertTrue(server.getCalls().contains("GET /api audio.import_process"));
    }

    @Test
    public void newVkUsersMyTracksStartEmptyAndTakeATrackFromSearch() throws Exception {
        // Starts at LoginVkActivity directly, skipping the start screen.
        Activity activity = webSignIn(LoginVkActivity.class, "/cgi-bin/oauth2_vk");
        waitFor(activity::isFinishing);
        PlayerService player = TestHost.bind(Robolectric.setupService(PlayerService.class));
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TabLayout) music.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_TRACKS).select();
        // The tab's view is captured once and searched again at the end, after the track has been
        // added.
        View tab = ((TabPagerAdapter) ((ViewPager) music.findViewById(R.id.pager)).getAdapter()).getActiveFragment(MusicActivity.TAB_MY_TRACKS).getView();
        waitFor(() -> tab.findViewById(R.id.empty_text).isShown());
        assertEquals(music.getString(R.string.playlist_default_empty), ((TextView) tab.findViewById(R.id.empty_text)).getText().toString());

        // Its search button opens the search; a found track's add button offers "Мои треки" first.
        tab.findViewById(R.id.retry_button_1).performClick();
        // The search screen was started for a result; its recorded intent is used to build the
        // activity by hand.
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, shadowOf(music).getNextStartedActivityForResult().intent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.edit_search);
        field.setText("Кино");
        // Fires the same editor action a keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(search.getWindow().getDecorView(), "Кукушка") != null);
        View row = find(search.getWindow().getDecorView(), "Кукушка");
        // Climbs from the matched text view to the first ancestor that contains an add button,
        // taken as the track's row.
        while (row.findViewById(R.id.button_add) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.button_add).performClick();
        // Lets the AddTrackToPlaylistDialog fragment get shown before it is looked up.
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ((DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag(AddTrackToPlaylistDialog.class.getName())).getDialog()).getListView();
        // Waits until the list has rows and its first row has view type 1, and only then clicks
        // that row.
        waitFor(() -> choices.getChildCount() > 0 && choices.getAdapter().getItemViewType(0) == 1);
        choices.getChildAt(0).performClick();
        // The refresh the dialog asks the player service for (Robolectric doesn't deliver it).
        String refresh = PlayerIntents.refreshSavedTracksIntent(search).getAction();
        // The shadow application only records started services, so the test waits for the refresh
        // intent to appear there. It then delivers the intent to the bound service by hand with
        // start id 1.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().anyMatch(i -> refresh.equals(i.getAction())));
        player.onStartCommand(PlayerIntents.refreshSavedTracksIntent(search), 0, 1);
        waitFor(() -> find(tab, "Кукушка") != null);
    }

    @Test
    public void logInWithOk() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.button_ok).performClick();
        Intent open = shadowOf(startup).getNextStartedActivity();
        assertEquals(OldLoginOkActivity.class.getName(), open.getComponent().getClassName());
        Activity activity = webSignIn(OldLoginOkActivity.class, "/cgi-bin/oauth2_ok");
        waitFor(AppPreferences::isLoggedIn);
        // Same flow as VK, but the stored uid must carry the OK-side value.
        assertEquals("ok2001", AppPreferences.getAuthUid());
        assertTrue(server.getCalls().toString().matches(".*/o2/token.*users.getInfo.*users.createMy.*"));
        waitFor(activity::isFinishing);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSocialSignInEndsTheScreen() throws Exception {
        // The network answers with an error: the OK screen tells so and closes.
        FragmentActivity ok = Robolectric.buildActivity(OldLoginOkActivity.class).setup().get();
        WebView okWeb = webOf(ok);
        // An error parameter is handled inside onPageStarted with no network call, so the toast
        // and the finish can be asserted right away without waitFor.
        shadowOf(okWeb).getWebViewClient().onPageStarted(okWeb, Constants.getO2CodeUrl() + "?error=access_denied", null);
        assertEquals(ok.getString(R.string.auth_error_login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ok.isFinishing());

        // A code the server does not know: the exchange fails, the VK screen closes, nobody is logged in.
        FragmentActivity vk = Robolectric.buildActivity(LoginVkActivity.class).setup().get();
        WebView vkWeb = webOf(vk);
        // An unknown code still goes to the server's token exchange, so the finish is awaited and
        // the call log is checked afterwards.
        shadowOf(vkWeb).getWebViewClient().onPageStarted(vkWeb, Constants.getO2CodeUrl() + "?code=stale&", null);
        waitFor(vk::isFinishing);
        assertTrue(server.getCalls().toString().contains("/o2/token"));
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void forcedStatesShowTheirDialogs() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // A logged-out user past the free plays: the player refuses the track and asks to log in.
        activity.getSharedPreferences("PlayerService", Context.MODE_PRIVATE).edit()
                .putInt("UNREG_PLAY_COUNT", PlayerController2.FREE_PLAY_LIMIT).commit();
        // The service is created after the play count is set to the limit, so its player reads the
        // stored count when it refuses the track.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.getPlayer().playTrackById("t1");
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoginPopupDialog.class.getName()));
        // Destroyed so that this service does not stay running into the loop below.
        service.onDestroy();
        // A logged-in user whose account the server then suspends, or whose login type it disables:
        // the player's set-online gets 701 / 108 and the screen shows its dialog.
        for (String[] state : new String[][]{{"SUSPEND", SuspendedErrorDialog.class.getName()},
                {"MRIM_DISABLED", MrimDisabledDialog.class.getName()}}) {
            // Each pass stores a fresh login and then suspends or disables user 1001 before the
            // service is created. That way the service's first set-online call already meets the
            // changed state.
            AppPreferences.saveAuth(TestHost.logIn());
            server.setUserState("1001", state[0]);
            StartupActivity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
            PlayerService running = Robolectric.buildService(PlayerService.class).create().get();
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(state[1]) != null);
            running.onDestroy();
            // Clearing the state means the next pass and later tests start with a normal user.
            server.setUserState("1001", null);
        }
    }

    /** Starts the web sign-in activity, fetches the page its WebView loads and hands the redirect to its WebViewClient. */
    private Activity webSignIn(Class<? extends FragmentActivity> type, String page) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(type).setup().get();
        WebView web = webOf(activity);
        String start = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the assertion message so that a mismatch shows the address that was
        // actually loaded.
        assertTrue(start, start.startsWith(server.getBaseUrl() + page));
        HttpURLConnection connection = (HttpURLConnection) new URL(start).openConnection();
        // Redirects are not followed, so the 302 and its Location header, which carries the code
        // URL the client reacts to, can be read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        // Calling onPageStarted with the redirect target does what the WebView would do when it
        // navigates there.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        return activity;
    }

    /** The shown text view that reads the text. */
    private static View find(View view, String text) {
        // Depth-first in child order: the first visible TextView whose exact text matches is
        // returned, and null is returned when nothing matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition makes a leaf view end the loop right away.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webOf(FragmentActivity activity) {
        // The fragment in R.id.content is cast to WebViewFragment, so a screen that has another
        // fragment there throws ClassCastException.
        return ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).getWebView();
    }
}
