/*
 * Hosts playback, queue and download control in one service. onCreate builds the controllers
 * around one shared ServiceLoadCoordinator, registers their listeners and a connectivity receiver,
 * and starts a configuration update. Start commands are turned by handleIntent into calls on the
 * playback controller (player), the playlist and download controller (playlistManager) or the
 * refresher, and they are queued while pendingIntents is non-null. The live instance sits in a
 * static field from onCreate to onDestroy, and statusDispatcher tells callbacks when loading
 * completes and when the service goes away. updateNotification keeps the foreground state in step
 * with the player.
 */
package ru.pelraro.mymusic.service.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

import com.lanberen.hlplib.service.BaseService;

import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * The bound, foreground player service. It owns the three controllers (playback, saved tracks and
 * downloads, playlists), handles the actions built by PlayerIntents and keeps the notification.
 * Intents that arrive before the queue and the saved tracks are loaded wait in pendingIntents.
 */
public class PlayerService extends BaseService {
    public static final String ACTION_SUSPENDED = AppUtils.getPrefKeyCompat(PlayerService.class, "SUSPENDED");
    public static final String ACTION_MRIM_DISABLED = AppUtils.getPrefKeyCompat(PlayerService.class, "MRIM_DISABLED");
    public static final int REASON_SESSION_EXPIRED = 1;
    public static final int REASON_ACCOUNT_BLOCKED = 2;

    /**
     * Static, so callbacks can register before any service instance exists and stay registered for
     * the life of the process.
     */
    static final ServiceCallbackInvoker statusDispatcher = new ServiceCallbackInvoker();
    static Configuration configuration;
    private static PlayerService instance;

    Handler handler;
    PlayerController2 player;
    PlayerController3 playlistManager;
    PlayerController refresher;
    /**
     * Non-null while loading is in progress. onStartCommand queues into it, and updateNotification
     * will not stop the service while it is set.
     */
    LinkedList pendingIntents;
    /**
     * Reflects whether the player was PLAYING at the last updateNotification call.
     */
    public boolean playing;
    private Activity activity;
    private NetworkStateReceiver networkReceiver;
    private final StateChangeListener stateListener = new StateChangeListener(this);
    private final PlayerControlListener downloadListener = new PlayerControlListener(this);
    private final LoadEventListener loadListener = new LoadEventListener(this);

    public static PlayerService getInstance() {
        return instance;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void addStatusCallback(ServiceStatusCallback callback) {
        statusDispatcher.addListener(callback);
    }

    public static void removeStatusCallback(ServiceStatusCallback callback) {
        statusDispatcher.removeListener(callback);
    }

    /** Tells the status callbacks whether the service is ready. */
    static void refreshState(PlayerService service, boolean ready) {
        statusDispatcher.dispatch(service, ready);
    }

    static void applyLatch(CountDownLatch latch, PlayerService service, boolean connected) {
        // Counts down only when the result is connected, so a waiter stays blocked until some call
        // reports a connection.
        if (connected) {
            latch.countDown();
        }
    }

    /** A blocked account shows the suspended dialog, an expired session the login dialog. */
    static void handleAccountError(PlayerService service, int reason) {
        // Any reason other than REASON_ACCOUNT_BLOCKED, REASON_SESSION_EXPIRED included, maps to
        // ACTION_MRIM_DISABLED.
        String action = reason == REASON_ACCOUNT_BLOCKED ? ACTION_SUSPENDED : ACTION_MRIM_DISABLED;
        // handler is null after onDestroy, so an error that arrives after the service is destroyed
        // is dropped.
        if (service.handler == null) {
            return;
        }
        // Runs on the handler's thread, where player is checked again. Playback is stopped first,
        // and only then is the local broadcast sent to receivers in this process.
        service.handler.post(() -> {
            if (service.player != null) {
                service.player.stopPlayback(false);
            }
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(action));
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the controllers are built, so getInstance is already non-null while their
        // constructors run.
        instance = this;
        handler = new Handler();
        // Preferences are set up before any controller is constructed.
        PlayerPrefs.init(this);
        pendingIntents = new LinkedList();
        // The playlist manager and the player both receive this same coordinator.
        ServiceLoadCoordinator coordinator = new ServiceLoadCoordinator(this);
        playlistManager = new PlayerController3(this, coordinator);
        player = new PlayerController2(this, coordinator);
        refresher = PlayerController.create(this);
        playlistManager.addListener(downloadListener);
        player.addListener(stateListener);
        refresher.addListener(loadListener);
        networkReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs asynchronously, so onCreate returns without waiting for the configuration.
        new ConfigUpdateTask(this).execute(new Void[0]);
    }

    /** Runs once the queue and the saved tracks are loaded. */
    void onLoadComplete() {
        // The refresh is posted rather than run here, so it starts after the current message.
        // Status callbacks hear ready at once.
        handler.post(new PlayerRefreshTask(this));
        refreshState(this, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is ignored.
        if (intent != null) {
            if (pendingIntents != null) {
                pendingIntents.add(intent);
            } else {
                handleIntent(intent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Callbacks hear not-ready before any teardown starts.
        refreshState(this, false);
        unregisterReceiver(networkReceiver);
        // Dropping queued posts and nulling handler cancels pending refreshes and turns
        // handleAccountError into a no-op from here on.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        NotificationArtLoader.cancel(this);
        player.release();
        playlistManager.reset();
        refresher.stop();
        instance = null;
        super.onDestroy();
    }

    void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (PlayerIntents.ACTION_STOP.equals(action)) {
            player.stop();
            stopForeground(true);
            // EXTRA_MESSAGE holds a string resource id, and 0 means no toast is shown.
            int message = intent.getIntExtra(PlayerIntents.EXTRA_MESSAGE, 0);
            if (message != 0) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else if (PlayerIntents.ACTION_LOGOUT.equals(action)) {
            // Logout stops playback and empties the queue, the playlist, the download tasks, the
            // saved data and the scheduled refresh, then drops the notification.
            player.stopPlayback(true);
            player.clearQueue();
            player.clearPlaylist();
            playlistManager.stopAllTasks();
            playlistManager.clearAll();
            refresher.reset();
            PlayerIntents.cancelRefresh(this);
            stopForeground(true);
        } else if (PlayerIntents.ACTION_PAUSE.equals(action)) {
            player.pause();
        } else if (PlayerIntents.ACTION_REWIND.equals(action)) {
            player.seekToStart();
        } else if (PlayerIntents.ACTION_RESUME.equals(action)) {
            player.resume();
        } else if (PlayerIntents.ACTION_TOGGLE_RESUME_PAUSE.equals(action)) {
            player.togglePlayPause();
        } else if (PlayerIntents.ACTION_NEXT.equals(action)) {
            player.playFromStart();
        } else if (PlayerIntents.ACTION_PREV.equals(action)) {
            player.playPrevious();
        } else if (PlayerIntents.ACTION_START_DOWNLOAD_TRACKS.equals(action)) {
            String paid = intent.getStringExtra(PlayerIntents.EXTRA_PAID);
            ArrayList<MusicTrack> tracks = intent.getParcelableArrayListExtra(PlayerIntents.EXTRA_TRACKS);
            // With EXTRA_TRACKS, the listed tracks are downloaded. Without it, paid and EXTRA_MID
            // name one saved track, and nothing happens if that track is not found.
            SavedTrack saved = tracks == null ? playlistManager.findTrack(paid, intent.getStringExtra(PlayerIntents.EXTRA_MID)) : null;
            if (saved != null) {
                playlistManager.downloadTrack(paid, saved);
            } else if (tracks != null) {
                playlistManager.downloadTracks(paid, tracks);
            }
        } else if (PlayerIntents.ACTION_START_DOWNLOAD_PLAYLIST.equals(action)) {
            playlistManager.downloadPlaylist(intent.getStringExtra(PlayerIntents.EXTRA_PAID));
        } else if (PlayerIntents.ACTION_START_SYNC.equals(action)) {
            playlistManager.startPlaylistsLoad();
        } else if (PlayerIntents.ACTION_PAUSE_DOWNLOAD.equals(action)) {
            playlistManager.pauseCurrent();
        } else if (PlayerIntents.ACTION_RESUME_DOWNLOAD.equals(action)) {
            playlistManager.stopCurrent();
        } else if (PlayerIntents.ACTION_CANCEL_DOWNLOAD.equals(action)) {
            Uri data = intent.getData();
            // The data URI is first mapped to a playlist task key. If none matches, the URI's
            // string form is used as the task key.
            String key = data == null ? null : playlistManager.getPlaylistTaskKey(data.toString());
            playlistManager.cancelTask(key != null ? key : String.valueOf(data));
        } else if (PlayerIntents.ACTION_CANCEL_SYNC.equals(action)) {
            playlistManager.cancelPlaylistsLoad();
        } else if (PlayerIntents.ACTION_REMOVE_SAVED_TRACKS.equals(action)) {
            String paid = intent.getStringExtra(PlayerIntents.EXTRA_PAID);
            String mid = intent.getStringExtra(PlayerIntents.EXTRA_MID);
            // Without EXTRA_MID, the whole playlist named by paid is removed; with it, only that
            // track is removed.
            if (mid == null) {
                playlistManager.removePlaylist(paid);
            } else {
                playlistManager.removeTracksFromPlaylist(paid, mid);
            }
        } else if (PlayerIntents.ACTION_REFRESH_SAVED_TRACKS.equals(action)) {
            refresher.refreshPlaylists(true);
        }
    }

    /**
     * Shows the player notification while a track is selected and playback is not stopped;
     * otherwise drops it. A stopped player also lets the service stop once no client is bound and
     * no download runs.
     */
    void updateNotification() {
        // Returns early if called before onCreate has built the player.
        if (player == null) {
            return;
        }
        PlayerState state = player.getPlayerStatus();
        playing = state == PlayerState.PLAYING;
        PlayerTrack track = player.getProgress().getTrack();
        if (track != null && state != PlayerState.STOPPED) {
            // Id 1 differs from id 2, which PlayerLoadTask uses, so the player and download
            // notifications do not replace each other.
            startForeground(1, Notifications.createNotification(this, player, null));
            // The notification is posted first, then NotificationArtLoader loads the artwork for
            // this track.
            NotificationArtLoader.execute(this, new NotificationArtLoader(this, this, track));
        } else {
            stopForeground(true);
            // The service stops itself only when no client is bound, no download task exists and
            // loading has finished.
            if (!isBound() && !playlistManager.hasTasks() && pendingIntents == null) {
                stopSelf();
            }
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void detachContext(Context context) {
        // Only the activity that is attached can clear the field, so a detach from another context
        // leaves the current activity in place.
        if (activity == context) {
            activity = null;
        }
    }

    public PlayerController2 getPlayer() {
        return player;
    }

    public PlayerController3 getPlaylistManager() {
        return playlistManager;
    }

    public PlayerController getQueue() {
        return refresher;
    }
}
