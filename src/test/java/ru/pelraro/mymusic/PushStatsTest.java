/*
 * Tests push registration and handling, listen statistics, analytics events, play counters and
 * crash reports against a MusicServer started for each test. Pushes go to MyGcmListenerService as
 * bundles through deliverPush. receivePush then runs the PusherService start the push causes and
 * returns the notification it posts, and tap sends that notification's content intent and returns
 * the activity intent that follows. Robolectric only records service starts, so runStarted picks
 * out the recorded start of a given class and runs it, while deliver copies how Android routes a
 * new intent to an open main screen. Analytics and tracker calls are checked through
 * FlurryAgent.EVENTS and MRMyTracker.CALLS.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.support.design.widget.TabLayout;
import android.support.v4.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GcmListenerService;
import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicDbHelper;
import ru.pelraro.mymusic.gcm.GcmRegisterService;
import ru.pelraro.mymusic.gcm.MyGcmListenerService;
import ru.pelraro.mymusic.gcm.MyInstanceIDListenerService;
import ru.pelraro.mymusic.screen.NowResidentPopupActivity;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import ru.pelraro.mymusic.service.pusher.PusherService;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.service.stats.SendStatsService;
import server.MusicServer;

/** Push, listen statistics, analytics, counters and crash reporting (jobs 65-71). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushStatsTest {
    /**
     * Mock backend of the current test; it records calls, push tokens, stats and counter pings
     * that the tests read back.
     */
    private MusicServer server;

    @Before
    public void logIn() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        // Only a session is saved here; tests that play music start the player service themselves
        // through playFirstTrackOf.
        AppPreferences.saveAuth(TestHost.logIn());
    }

    @After
    public void stopServer() throws Exception {
        // The player service is stopped first, so nothing it runs outlives the server.
        TestHost.stopPlayerService();
        TestHost.stopServer(server);
    }

    @Test
    public void pushTokenRegisteredAtStartAgainOnRefreshAndDroppedAtLogout() throws Exception {
        // Opening the main screen starts GcmRegisterService, which runStarted then finds and runs.
        Robolectric.buildActivity(MusicActivity.class).setup();
        runStarted(GcmRegisterService.class);
        // The app keeps the token once the server has taken it.
        waitFor(() -> AppPreferences.getGcmToken() != null);
        assertEquals(server.getPushToken("1001"), AppPreferences.getGcmToken());

        // Starting the instance ID listener stands for a token refresh; it starts registration
        // again, and two mobile.register calls in the server log prove the second run.
        Robolectric.buildService(MyInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        runStarted(GcmRegisterService.class);
        waitFor(() -> server.getCalls().stream().filter(call -> call.endsWith(" mobile.register")).count() == 2);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        Preference logout = fragment.findPreference(settings.getString(R.string.preference_key_logout));
        // Calls the logout preference's click listener directly; logging out must remove the push
        // token on the server.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        waitFor(() -> server.getPushToken("1001") == null);
    }

    @Test
    public void playlistPushesShowPlaylistAndItsCoverAndTapOpensIt() throws Exception {
        // Each push is a flat list of key/value pairs. The playlist id follows paid, at index 7 in
        // the first push and index 3 in the other two, which is why paid is read with i == 0 ? 7 :
        // 3.
        String[][] pushes = {
                {"type", "1", "user_action", "add_track", "owner", "0", "paid", "p2"},
                {"type", "2", "paid", "p3", "caption", "Промо", "content", "Слушайте"},
                {"type", "32", "paid", "p4", "subject", "Молния", "text", "Новость"}};
        // The first push type gets its title from a string resource; the other two take it from
        // the push's caption or subject.
        String[] titles = {app().getString(R.string.playlist_notify_updated_title), "Промо", "Молния"};
        // Name parts of the analytics event logged on tap, one for each push in the same order.
        String[] events = {"Плейлист обновлён", "Промо плейлиста", "Breaking Push"};
        for (int i = 0; i < pushes.length; i++) {
            Notification notification = receivePush(PusherService.PLAYLIST_NOTIFICATION_ID, pushes[i]);
            assertEquals(titles[i], notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            String paid = pushes[i][i == 0 ? 7 : 3];
            // The large icon must become the cover loaded from the server for that playlist id.
            TestHost.waitForImage(() -> notification.getLargeIcon().loadDrawable(app()), server.getBaseUrl() + "/img/cover?id=" + paid);
            Intent opened = tap(notification);
            assertEquals(MusicActivity.ACTION_OPEN_PLAYLIST, opened.getAction());
            assertEquals(paid, ((Playlist) opened.getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).typeId);
            // The tap must log an event made of the registration prefix, the push's event name and
            // the transition suffix; the message lists every event if it fails.
            assertTrue(FlurryAgent.EVENTS.toString(), FlurryAgent.EVENTS.contains("Рег.Пуш." + events[i] + ".Переход"));
        }
    }

    @Test
    public void recommendationPushesShowTracksAndTapOpensRecommendations() throws Exception {
        // Type 4, and type 16 with remind_type 1, post notification id 4, and tapping either opens
        // the recommendations.
        assertEquals(MusicActivity.ACTION_OPEN_RECOMMENDATIONS, tap(receivePush(4, "type", "4")).getAction());
        assertEquals(MusicActivity.ACTION_OPEN_RECOMMENDATIONS, tap(receivePush(4, "type", "16", "remind_type", "1")).getAction());
        // Type 8 carries track mids as a JSON array; the notification text must include the title
        // of one of the tracks t01 and t02.
        Notification custom = receivePush(PusherService.PLAYLIST_NOTIFICATION_ID, "type", "8", "paid", "p5", "caption", "Для вас", "mids", "[\"t01\",\"t02\"]");
        assertTrue(custom.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Группа крови"));
        assertEquals("p5", ((Playlist) tap(custom).getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).typeId);
        // Mids that name no track still give the playlist's notification, with no track text.
        Notification noTracks = receivePush(PusherService.PLAYLIST_NOTIFICATION_ID, "type", "8", "paid", "p5", "caption", "Для вас", "mids", "[\"t99\"]");
        // The title still comes from the caption when no mid matches a track.
        assertEquals("Для вас", noTracks.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void pushTapAndResidentPopupReachTheOpenMainScreen() throws Exception {
        ActivityController<MusicActivity> open = Robolectric.buildActivity(MusicActivity.class).setup();
        // The tapped push intent targets MusicActivity; deliver hands it to the screen already
        // open, which then starts the playlist screen for p3.
        Intent push = tap(receivePush(PusherService.PLAYLIST_NOTIFICATION_ID, "type", "2", "paid", "p3", "caption", "Промо", "content", "Слушайте"));
        open = deliver(open, push);
        Intent playlist = shadowOf(app()).getNextStartedActivity();
        assertEquals(NuevoPlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("p3", ((Playlist) playlist.getParcelableExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST)).typeId);

        ((TabLayout) open.get().findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_TRACKS).select();
        // The tab is switched to My Tracks first, so ending on TAB_RECOMMENDATIONS proves the
        // popup changed it.
        NowResidentPopupActivity popup = Robolectric.buildActivity(NowResidentPopupActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work posted by the button click before the started intent is read.
        ShadowLooper.idleMainLooper();
        MusicActivity main = deliver(open, shadowOf(popup).getNextStartedActivity()).get();
        assertEquals(MusicActivity.TAB_RECOMMENDATIONS, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Starts the intent as Android does while the main screen is open: a singleTop or singleTask screen, or a
     * SINGLE_TOP intent, gets it in onNewIntent; otherwise CLEAR_TOP finishes the open screen and creates a new one.
     */
    private static ActivityController<MusicActivity> deliver(ActivityController<MusicActivity> open, Intent intent) throws Exception {
        // Reads the target's launchMode through the package manager; getActivityInfo throws if the
        // component is not declared.
        int launchMode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        // E.g. a standard launch mode with FLAG_ACTIVITY_SINGLE_TOP goes to onNewIntent; with
        // neither, the intent has to carry CLEAR_TOP, which the assert checks.
        if (launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            return open.newIntent(intent);
        }
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The old screen runs through pause, stop and destroy before the new one is created, as
        // clearing the top would do.
        open.pause().stop().destroy();
        return Robolectric.buildActivity(MusicActivity.class, intent).setup();
    }

    @Test
    public void pushesForOtherUsersOrSwitchedOffTypesShowNothing() throws Exception {
        // With only push set ids 1 and 1000 enabled, the type 2 and type 8 pushes below are
        // expected to be logged as switched off.
        AppPreferences.setPushSetIds(new HashSet<>(Arrays.asList("1", "1000")));
        // uid 1002 is not the logged-in user, so this push is logged as meant for a wrong uid.
        deliverPush("uid", "1002", "type", "2", "paid", "p3");
        deliverPush("type", "2", "paid", "p3");
        deliverPush("type", "8", "paid", "p5", "mids", "[]");
        // Each of the three pushes must leave its own processing event with the matching info
        // text.
        for (String info : new String[]{"Wrong UID 2", "Промо плейлиста.Выкл", "Рекомендации (New).Выкл"}) {
            waitFor(() -> FlurryAgent.EVENTS.contains("Рег.Пуш.Обработка {info=" + info + "}"));
        }
        // None of them may start a service, so no notification gets built.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** Delivers a push (for the logged-in user unless data gives a uid) to the app's listener. */
    private static void deliverPush(String... data) {
        Bundle push = new Bundle();
        // uid defaults to the logged-in user 1001; a uid pair in data replaces it because it is
        // put later.
        push.putString("uid", "1001");
        // data must come in pairs; an odd length throws ArrayIndexOutOfBoundsException on its last
        // key.
        for (int i = 0; i < data.length; i += 2) {
            push.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyGcmListenerService.class, new Intent(GcmListenerService.ACTION_RECEIVE).putExtras(push)).create().startCommand(0, 1);
    }

    /** Delivers a push and waits for the notification PusherService builds. */
    private static Notification receivePush(int id, String... data) throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so the wait below can only see the one this push posts
        // under id.
        manager.cancelAll();
        deliverPush(data);
        runStarted(PusherService.class);
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    /** Taps the notification: PushTrackingReceiver logs it and starts what it wraps. */
    private static Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent runs the tracking receiver, which may start the activity after
        // send returns, so the started activity is polled for.
        notification.contentIntent.send();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void listenedTrackAndPlaylistAreQueuedAndSentAndKeptWhenSendFails() throws Exception {
        MusicTrack track = playFirstTrackOf("p4");
        // queued once more than half of the track is played
        waitFor(() -> {
            // Each poll idles the main looper 500 ms so playback time moves on; the stats are
            // queued only past half of the 10 s track.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return queued("TrackStats") == 1 && queued("PlaylistStats") == 1;
        });
        // the connection drops before the service sends
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SendStatsService failing = runStarted(SendStatsService.class);
        // The service stops itself without sending, so both rows stay queued and the server has
        // received no stats.
        waitFor(() -> shadowOf(failing).isStoppedBySelf());
        assertEquals(2, queued("TrackStats") + queued("PlaylistStats"));
        assertEquals(0, server.getStats().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // startIfOnline now sees a network and starts the service, which runStarted then runs.
        SendStatsService.startIfOnline(app());
        runStarted(SendStatsService.class);
        waitFor(() -> queued("TrackStats") + queued("PlaylistStats") == 0);
        // The first stat sent is the track listen with the user and the track's statId; the
        // second, the playlist listen for p4, is compared in its string form.
        Map<String, String> listen = server.getStats().get(0);
        assertEquals("audio_listen 1001 " + track.statId, listen.get("action") + " " + listen.get("uid") + " " + listen.get("statid"));
        assertEquals("{action=audioplaylist_listen, paid=p4, uid=1001}", server.getStats().get(1).toString());
    }

    private static long queued(String table) {
        // Counts the rows of the named table in the app database, i.e. stats still waiting to be
        // sent.
        return DatabaseUtils.queryNumEntries(MusicDbHelper.getDatabase(), table);
    }

    @Test
    public void eachPlayPingsTheCounter() throws Exception {
        // The count is read before playing so pings from earlier work don't matter; at least two
        // more are expected afterwards.
        int before = server.getCounterPings();
        playFirstTrackOf("p2");
        // the two counters, pinged from RbCounter's thread
        waitFor(() -> server.getCounterPings() >= before + 2);
    }

    @Test
    public void screenEventsReachFlurryPendingOnesAtSessionStartAndTrackerSeesScreens() throws Exception {
        // Lets pending startup work finish before the flag is forced.
        ShadowLooper.idleMainLooper();
        // Flurry not ready, as before its session starts: events wait on disk
        Field ready = FlurryStats.class.getDeclaredField("flurryReady");
        ready.setAccessible(true);
        ready.setBoolean(null, false);
        FlurryAgent.EVENTS.clear();
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_PROFILE).select();
        // The tracker must have seen the main screen start, even while analytics events are held
        // back.
        assertTrue(MRMyTracker.CALLS.contains("onStartActivity " + MusicActivity.class.getName()));
        assertEquals(0, FlurryAgent.EVENTS.size());

        // Starting the session sends the held events, among them the profile tab event, and leaves
        // the persistent_events directory empty.
        FlurryStats.startSession(app());
        assertTrue(FlurryAgent.EVENTS.toString(), FlurryAgent.EVENTS.contains("Рег." + FlurryStats.TAB_PROFILE));
        assertEquals(0, app().getFileStreamPath("persistent_events").list().length);
    }

    @Test
    public void caughtExceptionIsSavedAndSentWhenScreenRegistersAgain() throws Exception {
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        // A push type that is not a number makes handling throw NumberFormatException, which is
        // saved to a .stacktrace file.
        deliverPush("type", "x");
        File files = app().getFilesDir();
        waitFor(() -> files.list((dir, name) -> name.endsWith(".stacktrace")).length == 1);
        File saved = files.listFiles((dir, name) -> name.endsWith(".stacktrace"))[0];
        waitFor(() -> new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("NumberFormatException"));
        // Pausing and resuming the screen makes it register again, which sends the saved report
        // and deletes the file.
        screen.pause().resume();
        waitFor(() -> !saved.exists());
        // The report must have gone to the crash upload path on the server.
        assertTrue(server.getCalls().toString(), server.getCalls().toString().contains("/hockey/api/2/apps/00000000000000000000000000000000/crashes/"));
    }

    /** Plays the playlist's first track (10 s long) in PlayerService. */
    private static MusicTrack playFirstTrackOf(String paid) throws Exception {
        // Loads the playlist's first page of up to 50 tracks, gives the first track a 10000 ms
        // media entry and plays the page from index 0; it is ready once the player reports that
        // duration.
        PlayerService service = TestHost.startPlayerService();
        RecommendationsResult page = (RecommendationsResult) ((ResponseData) LoaderManager.load(app(), new AudioPlaylistTracksRequest(app(), paid, 50, 0), null)).payload;
        MusicTrack track = (MusicTrack) page.getTracks().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(track.mid, track.getPlayableLink())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        new PlaylistPlaybackAction(page.getPlaylist(), false, false).playTracks(service.getPlayer(), 0, page.getTracks());
        waitFor(() -> service.getPlayer().getProgress().getDuration() == 10000);
        return track;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the app to start the given service and runs that start, as Android would. */
    private static <T extends Service> T runStarted(Class<T> type) throws Exception {
        // One-element array, so the lambda can keep the found intent between polls.
        Intent[] start = new Intent[1];
        waitFor(() -> {
            // Drains the recorded service starts until one targets type; starts of other services
            // drained on the way are dropped.
            for (Intent intent; start[0] == null && (intent = shadowOf(app()).getNextStartedService()) != null; ) {
                start[0] = type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return start[0] != null;
        });
        // Creates the service and runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(type, start[0]).create().startCommand(0, 1).get();
    }

}
