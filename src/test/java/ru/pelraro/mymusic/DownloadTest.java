/*
 * Exercises track downloads, offline playback and the offline listen limit under Robolectric,
 * driving activities, dialogs, notifications and alarms the way a user and the system would. Each
 * test logs in against a local music server started in logIn and binds one PlayerService;
 * stopServer stops both. Robolectric only records the services the app starts, so deliverIntents
 * hands each recorded intent to the bound service. It is usually chained first in a waitFor
 * condition so delivery repeats while the test waits. Other helpers open a playlist screen, find
 * rows and preferences, press dialog buttons, and read the download notification and the download
 * thread's stack.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.mymusic.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistShowRequest;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.DownloadChoiceDialog;
import ru.pelraro.mymusic.screen.OfflineLimitPopupActivity;
import ru.pelraro.mymusic.screen.collection.licensedtracks.LicensedTracksActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.AppUtils;
import server.MusicServer;

/** Downloads and offline play (jobs 49-55) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
    /**
     * Tests lock on this object while they read or change its playlists;
     * cancelledDownloadSavesNothing holds the lock to keep a download request waiting.
     */
    private MusicServer server;
    /**
     * Its getPlaylistManager gives the download store and its getPlayer the player that the
     * assertions read; intents reach it only through deliverIntents or direct onStartCommand
     * calls.
     */
    private PlayerService service;

    @Before
    public void logIn() throws Exception {
        // Graphics first, then the server, because TestHost.logIn needs a running server.
        TestHost.setUpGraphics();
        server = TestHost.startServer();
        // One licensed listen offline per period, so that a test reaches the limit.
        server.config.put("offline_limit", 1);
        // The config change above is made before logging in, so the session sees the limit of 1.
        AuthInfo info = TestHost.logIn();
        AppPreferences.saveAuthWithEmail(info, "anna@example.ru", AuthType.MW);
        // Bound after the auth is saved, so the service starts as a logged-in user.
        service = TestHost.bind(Robolectric.setupService(PlayerService.class));
        // Every track opens as 400 s of audio; an http source (a stream) doesn't open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.toString().contains("http") ? null : new ShadowMediaPlayer.MediaInfo(400000, 0));
    }

    @After
    public void stopServer() throws Exception {
        // The player service is stopped before the server, the reverse of the order they were
        // started in.
        TestHost.stopPlayerService();
        TestHost.stopServer(server);
    }

    /**
     * Saves one track from its row, checks the stored bytes against the served ones, then stops
     * the server and plays the saved copy.
     */
    @Test
    public void downloadedTrackIsSavedEncodedAndPlaysWithoutNetwork() throws Exception {
        row(open("p2")).findViewById(R.id.button_download).performClick();
        PlayerController3 saved = service.getPlaylistManager();
        // deliverIntents always returns true, so it runs on every check before the status is read.
        waitFor(() -> deliverIntents() && saved.getTrackStatus("p2", "t01") == DownloadStatus.DOWNLOADED);
        // The plain bytes are fetched straight from the server to compare with what the app wrote.
        byte[] plain = new URL(server.getBaseUrl() + "/audio/t01.mp3").openStream().readAllBytes();
        byte[] stored = Files.readAllBytes(saved.findTrack("p2", "t01").file.toPath());
        // The stored file keeps the exact length; only each byte's value changes.
        assertEquals(plain.length, stored.length);
        for (int i = 0; i < plain.length; i++) {
            // By Java precedence this is ((i*17+13) & 255) XOR plain[i]: i=0 gives mask 13, i=1
            // gives 30, i=15 gives 268 & 255 = 12.
            assertEquals((byte) (i * 17 + 13 & 255 ^ plain[i]), stored[i]);
        }
        // With the server down, reaching PLAYING shows the player reads the local file.
        server.stop();
        service.getPlayer().playTracksAt(saved.getPlaylistTracks("p2"), 0);
        waitFor(() -> service.getPlayer().getPlayerStatus() == PlayerState.PLAYING);
    }

    /**
     * Checks that the first download offers a folder choice when two storages exist, and that the
     * chosen one receives the file.
     */
    @Test
    public void firstDownloadAsksTheFolderWhenTheDeviceHasTwo() throws Exception {
        NuevoPlaylistActivity activity = open("p2");
        // The host's part: an SD card besides the internal storage (Robolectric's context lists one folder only).
        File internal = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), sd = ShadowEnvironment.addExternalDir("sdcard1");
        // Replacing the activity's base context, the mBase field of ContextWrapper, makes only
        // getExternalFilesDirs answer two folders; every other call goes to the real base.
        ReflectionHelpers.setField(activity, "mBase", new ContextWrapper(activity.getBaseContext()) {
            @Override public File[] getExternalFilesDirs(String type) { return new File[] {internal, sd}; }
        });
        row(activity).findViewById(R.id.button_download).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog fragment is looked up by the DownloadChoiceDialog class name used as its tag.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DownloadChoiceDialog.class.getName())).getDialog();
        assertEquals(2, dialog.getListView().getCount());
        // The SD card with room is offered first; OK saves the track there.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlayerController3 saved = service.getPlaylistManager();
        waitFor(() -> deliverIntents() && saved.getTrackStatus("p2", "t01") == DownloadStatus.DOWNLOADED);
        // The file's parent folder must be the second folder, the one that was checked.
        assertEquals(sd, saved.findTrack("p2", "t01").file.getParentFile());
    }

    /**
     * Downloads the whole playlist through its header button and checks each track the test
     * expects in p2.
     */
    @Test
    public void playlistDownloadSavesEveryTrackAndMarksItOffline() throws Exception {
        NuevoPlaylistActivity activity = open("p2");
        startPlaylistDownload(activity);
        PlayerController3 saved = service.getPlaylistManager();
        waitFor(() -> deliverIntents() && saved.isDownloaded("p2"));
        for (String mid : new String[] {"t01", "t02", "t04"}) {
            assertEquals(DownloadStatus.DOWNLOADED, saved.getTrackStatus("p2", mid));
            // Over 1000 bytes rules out empty or truncated files.
            assertTrue(saved.findTrack("p2", mid).file.length() > 1000);
        }
    }

    /**
     * Pauses a playlist download before any track, queues and cancels a second download, then
     * resumes the first from its notification.
     */
    @Test
    public void downloadPausesAndResumesFromItsNotification() throws Exception {
        NuevoPlaylistActivity activity = open("p2");
        startPlaylistDownload(activity);
        // Once paused, the notification's first action becomes the resume action.
        pauseAtOnce();
        waitFor(() -> deliverIntents() && actionTitle().equals(activity.getString(R.string.download_resume)));
        // Half a second passes with the main looper drained, and the count must still be 0,
        // showing the pause holds.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, service.getPlaylistManager().getTrackCount("p2"));
        // Her own tracks' download, started from «Мои треки», waits behind it; cancelled, it leaves the paused one's notification.
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ((TabLayout) music.findViewById(R.id.tabs)).getTabAt(MusicActivity.TAB_MY_TRACKS).select();
        // The FAB only appears once the tab has loaded its tracks.
        waitFor(() -> music.getFab().getVisibility() == View.VISIBLE);
        music.getFab().performClick();
        clickPositive(music, "dialog_download");
        // The second download is for p1 and runs while p2 stays paused.
        waitFor(() -> deliverIntents() && service.getPlaylistManager().isDownloadingPlaylist("p1"));
        music.getFab().performClick();
        clickPositive(music, "dialog_cancel_down");
        waitFor(() -> deliverIntents() && !service.getPlaylistManager().isDownloadingPlaylist("p1"));
        ShadowLooper.idleMainLooper();
        // The paused p2 download's notification and resume action survive the other download's
        // cancel.
        assertEquals(activity.getString(R.string.download_resume), actionTitle());
        // Sending the first action resumes p2, which then saves all 3 tracks.
        notification().actions[0].actionIntent.send();
        waitFor(() -> deliverIntents() && service.getPlaylistManager().isDownloaded("p2"));
        assertEquals(3, service.getPlaylistManager().getTrackCount("p2"));
    }

    /**
     * Stops a playlist download partway through its first track's copy and checks that the cancel
     * leaves no tracks and no .tmp files.
     */
    @Test
    public void cancelledDownloadSavesNothing() throws Exception {
        NuevoPlaylistActivity activity = open("p2");
        startPlaylistDownload(activity);
        pauseAtOnce();
        // The paused download's notification, once its first progress has reached the main thread.
        waitFor(() -> notification() != null);
        PlayerController3 saved = service.getPlaylistManager();
        // A slow server: resumed, the task is paused again while the server holds its request back, so it waits at its
        // next check; past its tracks' pages, that check is in the first track's copy, and the cancel lands there.
        while (!parkedTask().contains("onChunk")) {
            // Holding the server's lock keeps the request just sent from being answered until the
            // round ends.
            synchronized (server) {
                notification().actions[0].actionIntent.send();
                // A frame from the JDK's http client shows that the task is inside a request the
                // server is holding.
                waitFor(() -> deliverIntents() && taskFrames().contains("sun.net.www.protocol.http"));
                // The second send hits the same first action, which is pause again now that the
                // task runs.
                notification().actions[0].actionIntent.send();
                deliverIntents();
            }
        }
        // With a download running, the header button asks to cancel instead of starting.
        activity.findViewById(R.id.button_download).performClick();
        clickPositive(activity, NuevoPlaylistActivity.TAG_CANCEL_DOWNLOAD);
        waitFor(() -> deliverIntents() && !saved.isDownloadingPlaylist("p2") && notification() == null);
        assertEquals(0, saved.getTrackCount("p2"));
        assertTrue(!saved.isDownloaded("p2"));
        // Only the first music folder is checked; any .tmp left there would mean a partial copy
        // survived the cancel.
        assertEquals(0, ((File) PlayerController3.getMusicDirs(activity).get(0)).list((folder, name) -> name.endsWith(".tmp")).length);
    }

    /**
     * Deletes one saved track through its row, then removes another's file directly and checks
     * that playback marks it lost.
     */
    @Test
    public void deletedSavedTrackLosesFileAndMarkAndMissingFileIsShownLost() throws Exception {
        NuevoPlaylistActivity activity = open("p2");
        startPlaylistDownload(activity);
        PlayerController3 saved = service.getPlaylistManager();
        waitFor(() -> deliverIntents() && saved.isDownloaded("p2"));
        File first = saved.findTrack("p2", "t01").file;
        // The row's button of a saved track asks, then drops the file.
        row(activity).findViewById(R.id.button_download).performClick();
        clickPositive(activity, "PlaylistDeleteDialog");
        waitFor(() -> deliverIntents() && saved.getTrackStatus("p2", "t01") == DownloadStatus.NONE && !first.exists());
        // One missing track is enough to drop the playlist's downloaded state.
        assertTrue(!saved.isDownloaded("p2"));

        // A saved file that went missing is found once its track is played, and shown as lost.
        saved.findTrack("p2", "t02").file.delete();
        // t02's file was deleted outside the store, so only trying to play it can show it is gone.
        service.getPlayer().playTracksAt(new ArrayList<MusicTrack>(saved.getPlaylistTracks("p2")), 0);
        waitFor(() -> saved.getTrackStatus("p2", "t02") == DownloadStatus.DOWNLOADED_LOST);
        // t04 was not touched and keeps its state.
        assertEquals(DownloadStatus.DOWNLOADED, saved.getTrackStatus("p2", "t04"));
    }

    /**
     * Turns on auto download, fires the sync alarm, checks which playlists are saved, then checks
     * the daily resync and that logging out removes the alarm.
     */
    @Test
    public void autoDownloadSyncsMyPlaylistsThenWhatIsNew() throws Exception {
        // The listener is called directly as a click would; isChecked then shows it accepted the
        // new value.
        CheckBoxPreference auto = (CheckBoxPreference) settings(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.string.preference_key_auto_download);
        auto.getOnPreferenceChangeListener().onPreferenceChange(auto, true);
        assertTrue(auto.isChecked());
        // The sync starts by an alarm 30 s later, and downloads the playlists I own or subscribed to.
        syncAlarm(30000);
        PlayerController3 saved = service.getPlaylistManager();
        // p1, p2 and p3 are checked against the server's own track lists, so any track the server
        // lists must be saved.
        waitFor(() -> deliverIntents() && allSaved(saved, "p1") && allSaved(saved, "p2") && allSaved(saved, "p3"));
        // p4 must stay untouched by the sync.
        assertEquals(0, saved.getTrackCount("p4"));
        // A track added to a playlist is downloaded by the next daily sync.
        synchronized (server) {
            // The server's playlist is changed under its lock, since its threads read the same
            // JSON.
            server.getPlaylist("p2").getJSONArray("tracks").put("t05");
        }
        // The next alarm exists only once the first sync has rescheduled itself.
        waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        syncAlarm(DateUtils.DAY_IN_MILLIS);
        waitFor(() -> deliverIntents() && saved.getTrackStatus("p2", "t05") == DownloadStatus.DOWNLOADED);
        // Logging out takes the next sync's alarm away.
        waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        Preference logout = settings(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.string.preference_key_logout);
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        // The logout may start a service, which must be delivered before the alarm is checked.
        deliverIntents();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /**
     * Saves two licensed tracks, plays one offline past the listen limit, then checks the popup,
     * the licensed list and clearing it in settings.
     */
    @Test
    public void offlineLicensedTracksPlayUntilTheLimitThenPopupAndLicensedListAndClear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> AppPreferences.getCopyrightManager().isEnabled());
        List<MusicTrack> licensed = LoaderManager.load(app, new TracksByMidsRequest(app, Arrays.asList("t06", "t08")), null);
        PlayerController3 saved = service.getPlaylistManager();
        // downloadTracks is called directly with the loaded tracks, without any screen.
        saved.downloadTracks("p1", licensed);
        waitFor(() -> saved.getTrackStatus("p1", "t06") == DownloadStatus.DOWNLOADED && saved.getTrackStatus("p1", "t08") == DownloadStatus.DOWNLOADED);
        // The current network is kept so the test can restore it later.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline.
        setNetwork(null);
        PlayerController2 player = service.getPlayer();
        player.playTracksAt(saved.getPlaylistTracks("p1"), 0);
        waitFor(() -> player.getPlayerStatus() == PlayerState.PLAYING);
        // Half of the track heard counts one listen: the period's limit (1 here).
        ShadowLooper.idleMainLooper(licensed.get(0).duration / 2 + 5, TimeUnit.SECONDS);
        assertEquals(1, OfflineListenStore.getListenedCount());
        player.playFromStart();
        // With the limit of 1 used up, the next start stops at once and opens the popup instead.
        assertEquals(PlayerState.STOPPED, player.getPlayerStatus());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflineLimitPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The heard one still plays.
        player.playTracksAt(saved.getPlaylistTracks("p1"), 0);
        waitFor(() -> player.getPlayerStatus() == PlayerState.PLAYING);

        // The popup's other button lists the licensed tracks heard in the period.
        OfflineLimitPopupActivity limit = Robolectric.buildActivity(OfflineLimitPopupActivity.class, popup).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the button's handler start the next activity before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(limit).getNextStartedActivity();
        assertEquals(LicensedTracksActivity.class.getName(), next.getComponent().getClassName());
        LicensedTracksActivity list = Robolectric.buildActivity(LicensedTracksActivity.class, next).setup().get();
        waitFor(() -> find(list.findViewById(R.id.list), licensed.get(0).title) != null);
        // Only the track that was heard in the period is listed; the one never played is not.
        assertEquals(null, find(list.findViewById(R.id.list), licensed.get(1).title));
        // Online again, settings empty the list; the listens counted in the period stay counted.
        setNetwork(online);
        Preference clear = settings(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.string.preference_key_clear_licensed);
        // The clear preference is enabled once the network is back.
        assertTrue(clear.isEnabled());
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        assertEquals(0, OfflineListenStore.getTrackCount());
        // Clearing drops the listed tracks but keeps the period's listen count at 1.
        assertEquals(1, OfflineListenStore.getListenedCount());
    }

    /**
     * A null info means no active network, which is what the tests treat as offline.
     */
    private static void setNetwork(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The broadcast lets the app's connectivity receivers see the change; idling the main
        // looper runs them before returning.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks the single storage folder in settings, saves one track there, and checks that the
     * space preference shows that file's size.
     */
    @Test
    public void storageFolderIsChosenInSettingsAndTheSpaceOfDownloadsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference path = (ListPreference) settings(settings, R.string.preference_key_path);
        // One entry per storage the device has (Robolectric gives one, internal).
        assertEquals(1, path.getEntries().length);
        // The listener is called directly with the first value, as choosing the entry would.
        path.getOnPreferenceChangeListener().onPreferenceChange(path, path.getEntryValues()[0]);
        assertTrue(path.getSummary().toString().startsWith(path.getEntries()[0].toString()));
        // The chosen value must resolve to the first folder from getMusicDirs.
        assertEquals(PlayerController3.getMusicDirs(app).get(0), AppPreferences.getDownloadDirectory());

        row(open("p2")).findViewById(R.id.button_download).performClick();
        PlayerController3 saved = service.getPlaylistManager();
        waitFor(() -> deliverIntents() && saved.getTrackStatus("p2", "t01") == DownloadStatus.DOWNLOADED);
        File file = saved.findTrack("p2", "t01").file;
        assertEquals(AppPreferences.getDownloadDirectory(), file.getParentFile());
        Preference space = settings(settings, R.string.preference_key_space);
        space.getOnPreferenceClickListener().onPreferenceClick(space);
        // The summary must equal the formatted size of this one file, the only download so far.
        waitFor(() -> Formatter.formatFileSize(app, file.length()).equals(String.valueOf(space.getSummary())));
    }

    /** Every track the server lists in the playlist is downloaded. */
    private boolean allSaved(PlayerController3 saved, String paid) throws Exception {
        // The list is read under the server's lock, as its threads share the JSON. The method
        // returns false at the first track that is not DOWNLOADED; an empty list returns true.
        org.json.JSONArray mids;
        synchronized (server) {
            mids = server.getPlaylist(paid).getJSONArray("tracks");
        }
        for (int i = 0; i < mids.length(); i++) {
            if (saved.getTrackStatus(paid, mids.getString(i)) != DownloadStatus.DOWNLOADED) {
                return false;
            }
        }
        return true;
    }

    private static Preference settings(SettingsActivity activity, int key) {
        // The preferences live in the fragment in R.id.content; the key is looked up from its
        // string resource.
        return ((PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).findPreference(activity.getString(key));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The sync alarm set that far ahead goes off. */
    private void syncAlarm(long delay) throws Exception {
        // Unlike peekNextScheduledAlarm, getNextScheduledAlarm takes the alarm off the shadow's
        // list. The trigger time must be within 1 s of the delay: for a delay of 30000, a trigger
        // 29600 ms ahead differs by 400 and passes.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertTrue(Math.abs(delay - (alarm.triggerAtTime - SystemClock.elapsedRealtime())) < 1000);
        // Sending the stored PendingIntent is how the alarm goes off here.
        alarm.operation.send();
    }

    private static void startPlaylistDownload(NuevoPlaylistActivity activity) throws Exception {
        // The header button opens a confirmation dialog tagged TAG_DOWNLOAD, which is confirmed
        // next.
        activity.findViewById(R.id.button_download).performClick();
        clickPositive(activity, NuevoPlaylistActivity.TAG_DOWNLOAD);
    }

    private void pauseAtOnce() throws Exception {
        // Waits for the download to be registered, so the pause has something to act on.
        waitFor(() -> deliverIntents() && service.getPlaylistManager().isDownloadingPlaylist("p2"));
        // As the notification's pause button, before the task reaches its first track.
        service.onStartCommand(new Intent(AppUtils.getPrefKeyCompat(PlayerService.class, "PAUSE_DOWNLOAD")), 0, 1);
    }

    private static void clickPositive(FragmentActivity activity, String tag) {
        // Idling lets the pending fragment transaction show the dialog before it is looked up;
        // android.R.id.button1 is the positive button.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The download's progress notification, null once gone. */
    private static Notification notification() {
        // The download notification is looked up under id 2.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    /** The state and frames of the thread that runs the playlist's download, as a debugger lists them; empty when none runs. */
    private static String taskFrames() {
        // Threads are matched by a frame name in their stack text, so the result starts with the
        // state, such as "WAITING [...]". If several threads match, the first in the map's order
        // wins.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String frames = thread.getKey().getState() + " " + Arrays.toString(thread.getValue());
            if (frames.contains("PlaylistLoadTask2.doInBackground")) {
                return frames;
            }
        }
        return "";
    }

    /** Waits until the download task is held by its pause, and gives its frames. */
    private static String parkedTask() throws Exception {
        // The array lets the lambda keep the last stack it read. The task counts as parked only
        // when it is WAITING inside checkCancelled.
        String[] frames = new String[1];
        waitFor(() -> (frames[0] = taskFrames()).startsWith("WAITING") && frames[0].contains("checkCancelled"));
        return frames[0];
    }

    private static String actionTitle() {
        Notification notification = notification();
        // Gives an empty string when there is no notification or no action, so callers can call
        // equals without a null check.
        return notification == null || notification.actions == null ? "" : notification.actions[0].title.toString();
    }

    /** Hands the intents the app started to the service, as Android would; true to chain in waitFor. */
    private boolean deliverIntents() {
        // Drains every recorded start in order, each with flags 0 and start id 1; nothing recorded
        // means nothing runs.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        return true;
    }

    /** Opens my playlist as a card click does, once its tracks are listed. */
    private static NuevoPlaylistActivity open(String paid) throws Exception {
        // The playlist is loaded through the same request the app uses, and the first result is
        // passed in the intent.
        List<Playlist> list = LoaderManager.load(RuntimeEnvironment.getApplication(), new AudioPlaylistShowRequest(paid), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NuevoPlaylistActivity.class)
                .putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, list.get(0)).putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, true);
        NuevoPlaylistActivity activity = Robolectric.buildActivity(NuevoPlaylistActivity.class, intent).setup().get();
        // The activity is returned only once the fixed title's row is showing.
        waitFor(() -> row(activity) != null);
        return activity;
    }

    private static View row(NuevoPlaylistActivity activity) {
        // The fixed title is the row the tests use for track t01.
        return find(activity.getWindow().getDecorView(), "Группа крови");
    }

    /** The list row that shows the text. */
    private static View find(View view, String text) {
        // Depth-first search. A TextView with exactly this text is the match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                // When the current view's parent is an AdapterView or RecyclerView, that view is
                // the list item and is returned in place of the inner match. For a TextView in a
                // LinearLayout inside a RecyclerView, the LinearLayout is returned. Outside any
                // list, the TextView itself comes back.
                return view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof android.support.v7.widget.RecyclerView ? view : found;
            }
        }
        return null;
    }

}
