package ru.pelraro.mymusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicDbHelper;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;
import ru.pelraro.mymusic.service.player.LoopMode;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import com.lanberen.hlplib.loader.LoaderManager;
import server.MusicServer;

/** Playback through PlayerService, its notification and the streaming proxy (jobs 37, 38, 40, 41, 47, 48). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    private MusicServer server;

    @Before
    public void startServer() throws Exception {
        server = MusicServer.start(0);
        System.setProperty("mymusic.server", server.getBaseUrl());
        AuthInfo session = LoaderManager.load(RuntimeEnvironment.getApplication(), new PasswordAuthRequest("anna@example.ru", "secret1"), null);
        AppPreferences.saveAuth(session);
    }

    @After
    public void stopServer() {
        if (PlayerService.getInstance() != null) {
            PlayerService.getInstance().onDestroy();
        }
        server.stop();
        System.clearProperty("mymusic.server");
    }

    @Test
    public void playlistPlaysAndQueueControlsAct() throws Exception {
        PlayerService service = startService();
        List<MusicTrack> tracks = loadTracks("p2");
        PlayerController2 player = service.getPlayer();
        player.playTracksAt(tracks, 1);
        waitFor(() -> player.getProgress().getDuration() == 10000);
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.getProgress().getPosition() > 0);

        assertTrue(player.pause());
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        assertTrue(player.resume());
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(player.playFromStart());
        assertEquals(tracks.get(2).mid, player.getProgress().getTrack().mid);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(player.playPrevious());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
    }

    @Test
    public void notificationShowsTrackAndItsButtonsDriveService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = startService();
        PlayerController2 player = service.getPlayer();
        List<MusicTrack> tracks = loadTracks("p2");
        player.playTracksAt(tracks, 0);
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        View view = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
        assertEquals(tracks.get(0).title, ((TextView) view.findViewById(R.id.notification_title)).getText().toString());

        view.findViewById(R.id.notification_pause).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        view.findViewById(R.id.notification_next).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        view.findViewById(R.id.notification_remove).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertEquals(PlayerState.STOPPED, player.getPlayerStatus());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void proxyServesTrackFromServerWithByteRanges() throws Exception {
        MusicTrack track = loadTracks("p2").get(0);
        String url = PlayerProxy.createUrl(track.mid, track.getPlayableLink());
        byte[] whole = fetch(track.getPlayableLink());
        assertTrue(whole.length > 1000);
        assertArrayEquals(whole, fetch(url));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, part.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), readAll(part.getInputStream()));
    }

    @Test
    public void proxyServesCachedTrackWithoutServer() throws Exception {
        MusicTrack track = loadTracks("p2").get(1);
        String url = PlayerProxy.createUrl(track.mid, track.getPlayableLink());
        byte[] whole = fetch(url);
        server.stop();
        assertArrayEquals(whole, fetch(url));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=500-999");
        assertArrayEquals(Arrays.copyOfRange(whole, 500, 1000), readAll(part.getInputStream()));
    }

    private static byte[] fetch(String url) throws Exception {
        return readAll(new URL(url).openStream());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void trackEndMovesOnAndQueueEndStopsAtFirstTrack() throws Exception {
        PlayerService service = startService();
        PlayerController2 player = service.getPlayer();
        List<MusicTrack> tracks = loadTracks("p2");
        player.setRepeatMode(LoopMode.NONE);
        player.playTracksAt(tracks, tracks.size() - 2);
        waitFor(() -> player.getProgress().getDuration() == 10000);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(tracks.get(tracks.size() - 1).mid, player.getProgress().getTrack().mid);
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(tracks.get(0).mid, player.getProgress().getTrack().mid);
        assertEquals(PlayerState.STOPPED, player.getPlayerStatus());
    }

    @Test
    public void playlistPlayedFromFirstPageGetsItsRemainingTracksQueued() throws Exception {
        PlayerService service = startService();
        PlayerController2 player = service.getPlayer();
        Application app = RuntimeEnvironment.getApplication();
        RecommendationsResult page = (RecommendationsResult) ((ResponseData) LoaderManager.load(app, new AudioPlaylistTracksRequest(app, "p3", 2, 0), null)).payload;
        loadTracks("p3");
        new PlaylistPlaybackAction(page.getPlaylist(), false, false).playTracks(player, 0, page.getTracks());
        waitFor(() -> player.getTrackCount() == 5);
        assertEquals("t18", ((MusicTrack) player.getTracks().get(4)).mid);
        assertEquals("t01", player.getProgress().getTrack().mid);
    }

    @Test
    public void restartedServiceRestoresQueueTrackAndPosition() throws Exception {
        PlayerService service = startService();
        List<MusicTrack> tracks = loadTracks("p2");
        service.getPlayer().playTracksAt(tracks, 1);
        waitFor(() -> service.getPlayer().getProgress().getDuration() == 10000);
        service.getPlayer().seekTo(4000);
        service.onDestroy();
        waitFor(() -> DatabaseUtils.queryNumEntries(MusicDbHelper.getDatabase(), "PlayerTracks") == tracks.size());

        PlayerController2 player = startService().getPlayer();
        assertEquals(tracks.size(), player.getTrackCount());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        assertEquals(4000, player.getProgress().getPosition());
    }

    @Test
    public void runningServiceSetsUserOnlineEveryTwoMinutes() throws Exception {
        startService();
        // the next run is posted once the first one's answer is back
        waitFor(() -> onlineCalls() == 1 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 60000);
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertEquals(1, onlineCalls());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> onlineCalls() == 2);
    }

    private long onlineCalls() {
        return server.getCalls().stream().filter(call -> call.endsWith(" users.setOnline")).count();
    }

    /** Creates the service and waits until it has restored its queue and reports ready. */
    private static PlayerService startService() throws Exception {
        boolean[] ready = new boolean[1];
        ServiceStatusCallback callback = (service, connected) -> ready[0] |= connected;
        PlayerService.addStatusCallback(callback);
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        waitFor(() -> ready[0]);
        PlayerService.removeStatusCallback(callback);
        return service;
    }

    /** The playlist's tracks; each is 10 s long when the player opens it through the proxy. */
    private static List<MusicTrack> loadTracks(String paid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MusicTrack> tracks = ((RecommendationsResult) ((ResponseData) LoaderManager.load(app, new AudioPlaylistTracksRequest(app, paid, 50, 0), null)).payload).getTracks();
        for (MusicTrack track : tracks) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(track.mid, track.getPlayableLink())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        return tracks;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
