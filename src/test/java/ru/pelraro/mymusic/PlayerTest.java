/*
 * Robolectric tests of the player: PlayerService and its controllers, the notification and media
 * buttons, audio effects, track samples, and the local streaming proxy, all backed by a
 * MusicServer that is logged into before each test. loadTracks fetches a playlist and registers a
 * duration with ShadowMediaPlayer for each track's proxy URL, so the shadow player can "play" it.
 * Time-based behaviour is driven by advancing the main looper with ShadowLooper, and asynchronous
 * results are polled with waitFor. Robolectric only records the intents that buttons, broadcasts
 * and alarms start, so the tests hand each one to onStartCommand themselves. Two custom shadows
 * let the effects screen read unset parameters and expose the effects it created.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.bind;
import static ru.pelraro.mymusic.TestHost.startPlayerService;
import static ru.pelraro.mymusic.TestHost.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.CreatePlaylistRequest;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicDbHelper;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.screen.settings.AudioFXActivity;
import ru.pelraro.mymusic.service.player.LoopMode;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import ru.pelraro.mymusic.utils.TrackItem;
import ru.pelraro.mymusic.widget.PanelState;
import com.lanberen.hlplib.loader.LoaderManager;
import server.MusicServer;

/** Playback through PlayerService, its notification, media buttons, effects, previews and the streaming proxy (jobs 37-42, 44-48). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    /**
     * Fresh for each test; some tests read its recorded calls, and one stops it early to prove the
     * proxy serves from cache.
     */
    private MusicServer server;

    /**
     * The session is saved before any service starts, so every request the service makes is
     * authorised.
     */
    @Before
    public void startServer() throws Exception {
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        AuthInfo session = TestHost.logIn();
        AppPreferences.saveAuth(session);
    }

    /**
     * The player service is stopped before the server, so nothing it still has running talks to a
     * server that has already gone.
     */
    @After
    public void stopServer() throws Exception {
        TestHost.stopPlayerService();
        TestHost.stopServer(server);
    }

    @Test
    public void playlistPlaysAndQueueControlsAct() throws Exception {
        PlayerService service = startPlayerService();
        List<MusicTrack> tracks = loadTracks("p2");
        PlayerController2 player = service.getPlayer();
        // Starts at index 1 so that the skip forward (index 2) and skip back (index 1) below both
        // have a neighbour.
        player.playTracksAt(tracks, 1);
        // 10000 is the duration loadTracks registered for each proxy URL; seeing it shows the
        // player has opened the track.
        waitFor(() -> player.getProgress().getDuration() == 10000);
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        // Advancing the main looper by 1.5 s moves the shadow player's clock, so a positive
        // position proves playback really advances.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.getProgress().getPosition() > 0);

        assertTrue(player.pause());
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        assertTrue(player.resume());
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        // Lets 400 ms pass before the next queue command, as other tests also do between
        // successive skips.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(player.playFromStart());
        // The assertion expects playFromStart to leave the queue on the track after the one that
        // was playing.
        assertEquals(tracks.get(2).mid, player.getProgress().getTrack().mid);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(player.playPrevious());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
    }

    @Test
    public void notificationShowsTrackAndItsButtonsDriveService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = startPlayerService();
        PlayerController2 player = service.getPlayer();
        List<MusicTrack> tracks = loadTracks("p2");
        player.playTracksAt(tracks, 0);
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        // The notification's big remote view is inflated into real views, so its buttons can be
        // clicked as on a device.
        View view = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
        assertEquals(tracks.get(0).title, ((TextView) view.findViewById(R.id.notification_title)).getText().toString());

        // The click only makes Robolectric record a started service intent; the service acts once
        // that intent is handed to onStartCommand. The start ids 1, 2 and 3 below are distinct per
        // command.
        view.findViewById(R.id.notification_pause).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        view.findViewById(R.id.notification_next).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        view.findViewById(R.id.notification_remove).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertEquals(PlayerState.STOPPED, player.getPlayerStatus());
        // Removing the notification also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void proxyServesTrackFromServerWithByteRanges() throws Exception {
        MusicTrack track = loadTracks("p2").get(0);
        // The proxy URL wraps the track id and its real link, so the proxy can fetch from the
        // server or serve from cache.
        String url = PlayerProxy.createUrl(track.mid, track.getPlayableLink());
        byte[] whole = fetch(track.getPlayableLink());
        assertTrue(whole.length > 1000);
        // A plain request through the proxy must return exactly the bytes the server sends
        // directly.
        assertArrayEquals(whole, fetch(url));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=1000-");
        // An open-ended range from 1000 must answer 206 Partial Content with the tail only, bytes
        // 1000 to length-1.
        assertEquals(206, part.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), readAll(part.getInputStream()));
    }

    @Test
    public void proxyServesCachedTrackWithoutServer() throws Exception {
        // Uses a different track from the previous test, so the fetch below goes through the proxy
        // and fills its cache.
        MusicTrack track = loadTracks("p2").get(1);
        String url = PlayerProxy.createUrl(track.mid, track.getPlayableLink());
        byte[] whole = fetch(url);
        // From here on only the proxy's cache can supply the track.
        server.stop();
        assertArrayEquals(whole, fetch(url));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=500-999");
        // The HTTP range end 999 is inclusive, so 500 bytes come back, matching copyOfRange(500,
        // 1000), whose end is exclusive.
        assertArrayEquals(Arrays.copyOfRange(whole, 500, 1000), readAll(part.getInputStream()));
    }

    @Test
    public void mediaButtonsAndNoisyAudioDriveService() throws Exception {
        PlayerService service = startPlayerService();
        PlayerController2 player = service.getPlayer();
        List<MusicTrack> tracks = loadTracks("p2");
        player.playTracksAt(tracks, 0);
        waitFor(() -> player.getProgress().getDuration() == 10000);
        // Playback runs for a second before the buttons are pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Background caching threads move the shared clock; waiting for them keeps the 500 ms
        // double-press window below reliable.
        waitForCaching();
        deliver(service, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        deliver(service, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
        // A key-up of PLAY leaves the player paused: the assertion shows that only key-down events
        // act.
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
        // the headset button toggles; a second press within 500 ms skips on
        deliver(service, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        deliver(service, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        // 400 ms passes before the next skip so that it is not taken as part of the double press
        // just made.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        deliver(service, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(tracks.get(2).mid, player.getProgress().getTrack().mid);
        // The broadcast the system sends when headphones are unplugged must pause playback.
        deliver(service, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(PlayerState.PAUSED, player.getPlayerStatus());
    }

    /**
     * The proxy caches upcoming tracks on threads that sleep on SystemClock, which moves
     * Robolectric's clock for every thread: waits until they are done, so that button timings hold.
     */
    private static void waitForCaching() throws Exception {
        // Polls every live thread whose class has the simple name ClientThread; the wait ends once
        // none remains.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.isAlive() && "ClientThread".equals(thread.getClass().getSimpleName())));
    }

    /**
     * Builds the intent the system sends for a hardware media key, carrying the KeyEvent as its
     * extra.
     */
    private static Intent key(int action, int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
    }

    /** Broadcasts as the system does and hands the service what the receiver started. */
    private static void deliver(PlayerService service, Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means only services started by this broadcast are handed to the service
        // below.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast);
        // Runs the receivers on the main looper, so any service they start is recorded before the
        // loop reads it.
        ShadowLooper.idleMainLooper();
        // Hands over every recorded start, not just one, since a receiver may start the service
        // more than once; all use start id 1.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(started, 0, 1);
        }
    }

    @Test
    public void myPlaylistsRefreshOnDemand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = startPlayerService();
        PlayerController refresher = service.getQueue();
        // Waits until the first load has finished, so the later refresh is not confused with the
        // initial load.
        waitFor(() -> !refresher.getPlaylists().isEmpty() && !refresher.getListeners().isLoading());
        Playlist created = new Playlist();
        created.setTitle("Свежий");
        // The playlist is created on the server directly, so only an explicit refresh can make the
        // service see it.
        LoaderManager.load(app, new CreatePlaylistRequest(created), null);
        PlayerIntents.startRefreshSavedTracks(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Polls the refreshed list until the new title appears.
        waitFor(() -> refresher.getPlaylists().stream().anyMatch(p -> "Свежий".equals(((Playlist) p).getTitle())));
    }

    @Test
    public void savedPlaylistsSyncAgainADayLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Auto download is switched on before sync starts.
        AppPreferences.setAutoDownload(true);
        PlayerService service = startPlayerService();
        PlayerIntents.startSync(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The sync schedules its next run on AlarmManager once it finishes, so the test waits for
        // that alarm.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The next sync must fall one day from now, with a 1000 ms tolerance for the time the sync
        // itself took.
        assertEquals(SystemClock.elapsedRealtime() + DateUtils.DAY_IN_MILLIS, alarm.getTriggerAtMs(), 1000);
        // Counted before the alarm fires, so the wait below proves the alarm's intent triggers a
        // fresh sync.
        long syncs = showCalls();
        // Fires the alarm by handing its pending intent's saved intent to the service, which is
        // what a device would deliver.
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        waitFor(() -> showCalls() > syncs);
    }

    private long showCalls() {
        // Each sync calls audioplaylist.show, so counting those calls counts syncs.
        return server.getCalls().stream().filter(call -> call.endsWith(" audioplaylist.show")).count();
    }

    /**
     * Robolectric answers an unset short parameter (band level, strength) with 4 bytes, which throws; a device reads 0.
     * Its list of effects stays empty on SDK 35, so the effects that ask for a parameter are kept here.
     */
    @Implements(AudioEffect.class)
    public static class ShortParamAudioEffect extends ShadowAudioEffect {
        /**
         * Static, so the test can reach the effects the screen created; LinkedHashSet keeps each
         * one once, in the order it first asked for a parameter.
         */
        static final Set<AudioEffect> effects = new LinkedHashSet<>();
        /**
         * Robolectric injects the real AudioEffect this shadow stands behind, so it can be
         * recorded.
         */
        @RealObject AudioEffect self;

        @Implementation
        @Override
        protected int native_getParameter(int paramSize, byte[] param, int valueSize, byte[] value) {
            // Every parameter read registers the effect, which is how the test later finds the
            // BassBoost and Equalizer instances.
            effects.add(self);
            try {
                return super.native_getParameter(paramSize, param, valueSize, value);
            } catch (ArrayIndexOutOfBoundsException unset) {
                // Reports the full value size as read and leaves the caller's value array as it
                // was, so the caller reads whatever that array held instead of failing.
                return valueSize;
            }
        }
    }

    /** Five bands, as Robolectric's own equalizer, of -15..15 dB. */
    @Implements(Equalizer.class)
    public static class ShortParamEqualizer extends ShortParamAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // The parameter id is the first int of the key buffer, read in native byte order as
            // effects encode it.
            switch (param.order(ByteOrder.nativeOrder()).getInt(0)) {
                // The band count is a single short: 5.
                case Equalizer.PARAM_NUM_BANDS: return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 5));
                // The level range is two shorts, minimum then maximum: -1500 and 1500 millibels.
                case Equalizer.PARAM_LEVEL_RANGE: return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
                // Any other parameter gets no default from this shadow.
                default: return Optional.empty();
            }
        }
    }

    @Test
    @Config(shadows = {ShortParamAudioEffect.class, ShortParamEqualizer.class})
    public void audioFxScreenChangesBassBoostAndEqualizer() throws Exception {
        // each player keeps to the states where a device's player takes a call
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // bind keeps a connection to the service, so the screen's own binding can be counted
        // separately.
        PlayerService service = bind(startPlayerService());
        // Taken before the screen opens, so the later check can prove the screen released every
        // connection it made.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        ActivityController<AudioFXActivity> screen = Robolectric.buildActivity(AudioFXActivity.class).setup();
        AudioFXActivity activity = screen.get();
        // Five band rows match the five bands the equalizer shadow reports; until they appear, the
        // effects are not set up.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.audiofx_equalizer_controls_eq)).getChildCount() == 5);
        ((CheckBox) activity.findViewById(R.id.audiofx_bassboost_enabled)).setChecked(true);
        // This is the equalizer container, so the lookups below find the first band's numeric
        // up-down control.
        View band = activity.findViewById(R.id.audiofx_equalizer_controls_eq);
        ((EditText) band.findViewById(R.id.numeric_up_down_value)).setText("300");
        // The text is set to 300 and one plus step follows; the assertion below expects 400 on
        // band 0, so one step adds 100.
        band.findViewById(R.id.numeric_up_down_plus).performClick();
        BassBoost boost = null;
        Equalizer equalizer = null;
        // If several effects of a kind were recorded, the last one seen is used.
        for (AudioEffect effect : ShortParamAudioEffect.effects) {
            if (effect instanceof BassBoost) boost = (BassBoost) effect;
            if (effect instanceof Equalizer) equalizer = (Equalizer) effect;
        }
        assertTrue(boost.getEnabled());
        assertEquals(400, equalizer.getBandLevel((short) 0));
        // the host's bass boost has no strength: its row is off
        assertTrue(!activity.findViewById(R.id.audiofx_bassboost_controls_strength).isEnabled());
        // closed, the screen lets the player go; the effects go on with the next track
        screen.pause().stop().destroy();
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Hour-long tracks, so the new track cannot end while the test waits.
        service.getPlayer().playTracksAt(loadTracks("p2", 3600000), 0);
        // The new track opening shows the player still works after the screen has released it.
        waitFor(() -> service.getPlayer().getProgress().getDuration() == 3600000);
    }

    @Test
    public void playerPanelShowsTrackAndItsButtonsAct() throws Exception {
        PlayerService service = bind(startPlayerService());
        PlayerController2 player = service.getPlayer();
        // An hour long: no track ends while background sleeps move the clock.
        List<MusicTrack> tracks = loadTracks("p2", 3600000);
        player.playTracksAt(tracks, 0);
        waitFor(() -> player.getProgress().getDuration() == 3600000);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // The player fragment's view holds both the mini player and the full player.
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.player_fragment).getView();
        // Polls until the panel shows the first track's title, which shows the panel is bound to
        // the playing service.
        waitFor(() -> tracks.get(0).title.equals(((TextView) panel.findViewById(R.id.text_title)).getText().toString()));
        // a swipe up on the mini player drags the full player open
        swipe(activity, panel.findViewById(R.id.pager_miniplayer), -400);
        assertEquals(PanelState.EXPANDED, activity.getPanelState());
        // Once the full player is open, the mini player is hidden but keeps its space.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.layout_miniplayer).getVisibility());
        panel.findViewById(R.id.button_next).performClick();
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        // 400 ms separates the skips, so the second one is not taken as a repeat of the first.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        panel.findViewById(R.id.button_prev).performClick();
        assertEquals(tracks.get(0).mid, player.getProgress().getTrack().mid);
        boolean shuffle = player.isShuffle();
        // Only a flip of the shuffle flag is asserted, so the test holds whatever the starting
        // value is.
        panel.findViewById(R.id.button_shuffle).performClick();
        assertEquals(!shuffle, player.isShuffle());
        LoopMode repeat = player.getRepeatMode();
        panel.findViewById(R.id.button_repeat).performClick();
        // The repeat mode only has to change, whatever it moves to from the current one.
        assertTrue(repeat != player.getRepeatMode());

        // sharing the track: a chooser over a text naming it with its link
        panel.findViewById(R.id.button_share).performClick();
        // The share starts a chooser; the share intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(tracks.get(0).title) && text.contains("/music/songs/" + tracks.get(0).mid));

        // a swipe down on its top strip drags it closed
        swipe(activity, panel.findViewById(R.id.layout_toolbar), 400);
        assertEquals(PanelState.COLLAPSED, activity.getPanelState());
        // Once collapsed, the mini player is visible again.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_miniplayer).getVisibility());
    }

    @Test
    public void fullPlayerOverRecommendationsOutlivesHomeAndBack() throws Exception {
        // Every media source reports an hour, so no track ends on its own while the lifecycle
        // steps below move the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        bind(startPlayerService());
        ActivityController<MusicActivity> main = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity activity = main.get();
        // anna has few tracks: «Рекомендации» opens with the top-hits header above the hits
        waitFor(() -> activity.findViewById(R.id.counter) != null && activity.findViewById(R.id.image_cover) != null);
        // Saved so that, after the search and after Home, the header can be shown to keep the same
        // count.
        String counter = ((TextView) activity.findViewById(R.id.counter)).getText().toString();
        // nothing played yet: a search, then Back; each screen gets its calls in a device's order
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // The search opens for a result, so its intent is taken from the for-result records and
        // later answered with RESULT_CANCELED.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The lifecycle calls follow a device's order: the caller pauses, the search is created
        // and shown, and only then does the caller stop; on Back, the reverse order applies.
        main.pause();
        ActivityController<MusicSearchActivity> search = Robolectric.buildActivity(MusicSearchActivity.class, open).setup();
        main.stop();
        EditText field = (EditText) search.get().findViewById(R.id.edit_search);
        field.setText("костра");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.get().onBackPressed();
        search.pause();
        main.restart();
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        main.resume();
        search.stop().destroy();
        // Runs what the resume posted before the rows are checked.
        ShadowLooper.idleMainLooper();
        waitFor(() -> activity.findViewById(R.id.counter).isShown() && activity.findViewById(R.id.image_cover).isShown());
        assertEquals(counter, ((TextView) activity.findViewById(R.id.counter)).getText().toString());
        View row = activity.findViewById(R.id.image_cover);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.player_fragment).getView();
        // the mini player slides in
        waitFor(() -> activity.findViewById(R.id.pager_miniplayer).isShown());
        // The panel has to settle and be drawn before the swipe, or its touch handling would meet
        // a panel that is still sliding in.
        settle(activity);
        swipe(activity, panel.findViewById(R.id.pager_miniplayer), -400);
        assertEquals(PanelState.EXPANDED, activity.getPanelState());
        // Home, and back to the app
        main.pause().stop();
        // The activity comes back through restart, start and resume, as a device does when
        // returning from Home.
        main.restart().start().resume();
        swipe(activity, panel.findViewById(R.id.layout_toolbar), 400);
        assertEquals(PanelState.COLLAPSED, activity.getPanelState());
        // the top hits show again, their header's count as before
        waitFor(() -> activity.findViewById(R.id.counter).isShown() && activity.findViewById(R.id.image_cover).isShown());
        // The recommendations must still show the same count after Home and back.
        assertEquals(counter, ((TextView) activity.findViewById(R.id.counter)).getText().toString());
    }

    /** A finger on the middle of the view moves dy pixels (up if negative) in ten steps and lifts; the panel settles. */
    private static void swipe(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The finger lands at the view's centre on screen, so the touch reaches the view whatever
        // its position.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move adds a tenth of dy, 10 ms apart; with dy = -400, step 1 is at y-40 and
            // step 10 at y-400, at down+100 ms.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The lift comes 10 ms after the last move, at the full offset.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle(activity);
    }

    private static void settle(Activity activity) {
        // Robolectric draws no frames: the screen is drawn once the settling time is up, as a device's next frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // Needs a decor view that has been laid out with nonzero size, since createBitmap rejects
        // zero dimensions.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOnPlaylistTrackPlaysItsSample() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ten seconds for every source, including the sample URL, so the preview player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the wait can find the preview
        // player among them.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        PlayerService service = bind(startPlayerService());
        List<Playlist> found = LoaderManager.load(app, new AudioPlaylistShowRequest("p2"), null);
        Intent open = new Intent(app, NuevoPlaylistActivity.class).putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, found.get(0));
        NuevoPlaylistActivity activity = Robolectric.buildActivity(NuevoPlaylistActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The last child must hold a TrackItem, because other row kinds in the list are not
        // tracks.
        waitFor(() -> list.getChildCount() > 0 && list.getChildViewHolder(list.getChildAt(list.getChildCount() - 1)) instanceof TrackItem);
        View row = list.getChildAt(list.getChildCount() - 1);
        MusicTrack track = ((TrackItem) list.getChildViewHolder(row)).getTrack();
        row.performLongClick();
        waitFor(() -> players.stream().anyMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
        // A sample played on long press is cached under Previews, named by the track's cache key.
        File sample = new File(app.getCacheDir(), "Previews/" + MusicTrack.toCacheKey(track.mid));
        // The cached file must match the sample as the server sends it.
        assertArrayEquals(fetch(track.getPlayableLinkSample()), Files.readAllBytes(sample.toPath()));
    }

    private static byte[] fetch(String url) throws Exception {
        // openStream follows the URL's scheme and reads the whole body through readAll.
        return readAll(new URL(url).openStream());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Wrapping the caller's stream in try-with-resources closes it even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops as soon as read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void trackEndMovesOnAndQueueEndStopsAtFirstTrack() throws Exception {
        PlayerService service = startPlayerService();
        PlayerController2 player = service.getPlayer();
        List<MusicTrack> tracks = loadTracks("p2");
        // With repeat off, the end of the queue can stop playback rather than wrap around.
        player.setRepeatMode(LoopMode.NONE);
        // Starting at the second-to-last track means two track ends reach the end of the queue.
        player.playTracksAt(tracks, tracks.size() - 2);
        waitFor(() -> player.getProgress().getDuration() == 10000);
        // 11 s passes the 10 s duration, so the first track has ended.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(tracks.get(tracks.size() - 1).mid, player.getProgress().getTrack().mid);
        assertEquals(PlayerState.PLAYING, player.getPlayerStatus());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(tracks.get(0).mid, player.getProgress().getTrack().mid);
        // After the last track ends, the queue rests on the first track, stopped.
        assertEquals(PlayerState.STOPPED, player.getPlayerStatus());
    }

    @Test
    public void playlistPlayedFromFirstPageGetsItsRemainingTracksQueued() throws Exception {
        PlayerService service = startPlayerService();
        PlayerController2 player = service.getPlayer();
        Application app = RuntimeEnvironment.getApplication();
        // Only the first page is loaded: 2 tracks from offset 0.
        RecommendationsResult page = (RecommendationsResult) ((ResponseData) LoaderManager.load(app, new AudioPlaylistTracksRequest(app, "p3", 2, 0), null)).payload;
        // Registers durations for every track of p3, so the tracks queued later can also be
        // opened; the returned list is not used.
        loadTracks("p3");
        new PlaylistPlaybackAction(page.getPlaylist(), false, false).playTracks(player, 0, page.getTracks());
        // Polls until the rest of the playlist has been appended behind the two tracks already
        // given.
        waitFor(() -> player.getTrackCount() == 5);
        assertEquals("t18", ((MusicTrack) player.getTracks().get(4)).mid);
        // Queuing the remaining tracks leaves the playing track where it was.
        assertEquals("t01", player.getProgress().getTrack().mid);
    }

    @Test
    public void restartedServiceRestoresQueueTrackAndPosition() throws Exception {
        PlayerService service = startPlayerService();
        List<MusicTrack> tracks = loadTracks("p2");
        service.getPlayer().playTracksAt(tracks, 1);
        waitFor(() -> service.getPlayer().getProgress().getDuration() == 10000);
        // 4000 ms is the position the restored service must return to.
        service.getPlayer().seekTo(4000);
        // Calling onDestroy directly saves the queue; the PlayerTracks table is then polled until
        // it holds every track.
        service.onDestroy();
        waitFor(() -> DatabaseUtils.queryNumEntries(MusicDbHelper.getDatabase(), "PlayerTracks") == tracks.size());

        // A new service reads the saved queue, the current track and the position.
        PlayerController2 player = startPlayerService().getPlayer();
        assertEquals(tracks.size(), player.getTrackCount());
        assertEquals(tracks.get(1).mid, player.getProgress().getTrack().mid);
        assertEquals(4000, player.getProgress().getPosition());
    }

    @Test
    public void runningServiceSetsUserOnlineEveryTwoMinutes() throws Exception {
        startPlayerService();
        // the next run is posted once the first one's answer is back
        waitFor(() -> onlineCalls() == 1 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 60000);
        // 119 s after the first call no second one has been made yet.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertEquals(1, onlineCalls());
        // The 120th second triggers the next run; its call is asynchronous, so it is polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> onlineCalls() == 2);
    }

    private long onlineCalls() {
        // Counts calls whose API method is users.setOnline.
        return server.getCalls().stream().filter(call -> call.endsWith(" users.setOnline")).count();
    }

    private static List<MusicTrack> loadTracks(String paid) throws Exception {
        // 10000 ms is the duration the tests above wait for to know a track has opened.
        return loadTracks(paid, 10000);
    }

    /** The playlist's tracks; each is duration ms long when the player opens it through the proxy. */
    private static List<MusicTrack> loadTracks(String paid, int duration) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loads up to 50 tracks from offset 0 of the playlist.
        List<MusicTrack> tracks = ((RecommendationsResult) ((ResponseData) LoaderManager.load(app, new AudioPlaylistTracksRequest(app, paid, 50, 0), null)).payload).getTracks();
        for (MusicTrack track : tracks) {
            // The duration is keyed by the proxy URL, which is the data source the player is
            // handed, so the shadow player reports this duration for the track.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerProxy.createUrl(track.mid, track.getPlayableLink())), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        return tracks;
    }

}
