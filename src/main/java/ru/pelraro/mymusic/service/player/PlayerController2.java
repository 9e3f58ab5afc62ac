/*
 * Central playback controller for the player service. It owns the track queue and its optional
 * shuffled copy, the current track's progress, the audio player and the media session, and routes
 * play, pause, skip, seek, repeat and shuffle actions into them. Construction starts
 * TrackRestoreTask, which fills the queue from storage; saveState cancels that task if it is still
 * running. Changes are announced by posting coalesced messages to a handler whose
 * PlayerMessageCallback fans them out to listeners. Audio focus is requested when playback starts
 * or resumes, and playback errors go to PlaybackErrorHandler, which may call back into
 * startPlayback or stop.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import ru.pelraro.mymusic.service.player.source.TrackDataSource;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.service.stats.PlaylistStat;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;
import com.lanberen.hlplib.utils.AndroidUtils;

public final class PlayerController2 {

    static final String TAG = "Player";

    /**
     * Past this position in ms, "previous" rewinds the current track instead of going back.
     */
    private static final long TRACK_RESTART_MS = 5000L;
    private static final long SEEK_RESTART_MS = 5000L;
    /**
     * Minimum gap between skip actions. Closer repeats are ignored by startPlayback(true) and by
     * playPrevious.
     */
    private static final long ACTION_DEBOUNCE_MS = 300L;

    private static final long UI_UPDATE_MS = 1000L;
    /**
     * PlayerMessageCallback switches on the literal values 1 to 5, so these codes must stay in
     * step with it.
     */
    private static final int MSG_STATE_CHANGED = 1;
    private static final int MSG_QUEUE_CHANGED = 2;
    private static final int MSG_TRACK_CHANGED = 3;
    private static final int MSG_TRACK_SEEKED = 3;
    private static final int MSG_TRACK_REMOVED = 4;
    private static final int MSG_SETTINGS_CHANGED = 5;

    /** Delay before the volume is restored after audio focus has been gained */
    public static final int FOCUS_DELAY_MS = 3000;

    final AudioPlayer audioPlayer;

    final PlayerService service;
    final Handler handler;
    /**
     * Raw set of PlayerStateListener, changed only through addListener and removeListener and
     * iterated by the message callback.
     */
    final Set listeners;

    final TrackQueue queue;
    /**
     * Null while shuffle is off; getActiveQueue builds it on first use when shuffle is on.
     */
    private TrackQueue shuffledQueue;
    final PlaybackState progress;
    final PlaybackErrorHandler errorHandler;
    final PlaylistInfoStore playlistSource;

    /**
     * Non-null while the initial restore runs. It is cleared by the task on completion or by
     * saveState.
     */
    TrackRestoreTask restoreTask;
    PlaylistLoadTask playlistLoadTask;
    /**
     * Set by release. AudioFocusListener checks it to ignore callbacks that arrive late.
     */
    boolean released;
    /**
     * Uptime of the last accepted skip, compared against ACTION_DEBOUNCE_MS.
     */
    private long lastActionTime;

    private AudioFocusListener focusListener;
    private final MediaSessionManager notifier;

    /**
     * True while listeners handle a queue-change message. Editing methods throw during that time
     * through checkTrackListEditable.
     */
    boolean trackListLocked;

    PlayerController2(PlayerService service, ServiceLoadCallback loadCallback) {
        this.service = service;
        this.audioPlayer = new AudioPlayer(service, new PlaybackListener2(this));
        this.listeners = new HashSet();
        this.queue = new TrackQueue();
        this.progress = new PlaybackState();
        this.playlistSource = new PlaylistInfoStore();
        this.errorHandler = new PlaybackErrorHandler(this);
        this.notifier = new MediaSessionManager(service, this);

        this.handler = new Handler(new PlayerMessageCallback(this));
        this.restoreTask = new TrackRestoreTask(this, loadCallback);
        // The restore is asynchronous, so the queue stays empty until the task's onPostExecute
        // runs.
        restoreTask.executeFixed();
    }

    void release() {
        // Set first, so focus callbacks triggered during teardown are ignored.
        released = true;
        abandonAudioFocus2();
        handler.removeCallbacksAndMessages(null);
        notifier.deactivate();
        audioPlayer.release();
        listeners.clear();

        // Runs before progress.reset so the current track and position are still there to persist.
        saveState();
        progress.reset();
        cancelPendingLoad();
    }

    /**
     * Stores the current track's uuid, duration and position as JSON in preferences, or removes
     * that entry when no track is selected; TrackRestoreTask reads the entry back.
     */
    public void saveState() {
        if (progress.hasTrack()) {
            final JSONObject json = new JSONObject();
            try {
                json.put("uuid", progress.getTrack().uuid);
                json.put("duration", progress.getDuration());
                json.put("position", progress.getPosition());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            AppLog.verbose(TAG, "Saving track state: " + progress.getTrack().uuid);
            PlayerPrefs.stoppedTrackInfo.setString(json.toString());
        } else {
            PlayerPrefs.stoppedTrackInfo.removeValue();
        }
        // If the restore task is still running, the in-memory queue is incomplete, so the task is
        // cancelled and nulled instead of saving the track order.
        if (restoreTask != null) {
            // Tracks have not been loaded yet
            restoreTask.cancel(true);
            restoreTask = null;
        } else {
            new SaveTracksOrderTask(this).executeFixed(new Void[0]);
        }
    }

    /**
     * With clearTrack true the selection is forgotten. With false the track stays selected at
     * position 0, so a later play starts it from the beginning.
     */
    public void stopPlayback(boolean clearTrack) {
        abandonAudioFocus2();
        audioPlayer.release();
        if (clearTrack) {
            progress.reset();
        } else {
            progress.setPosition(0);
        }
        notifyStateChanged();
    }

    public void stop() {
        stopPlayback(false);
    }

    public void playTrackById(String trackUuid) {
        playTrack(trackUuid, false);
    }

    // True when playback is blocked by the free play limit for unregistered users
    public boolean canPlay(){
        Playlist playlist = playlistSource.getPlaylist();
        boolean isLocal = playlist != null && playlist.getType() == PlaylistType.PHONE_MUSIC;
        // Example: a user who is not logged in, playing a non-phone playlist on a non-alpha
        // server, with an unregistered play count of 10, gets true here.
        return !isLocal && !Constants.isAlphaServer() && !AppPreferences.isLoggedIn()
                && PlayerPrefs.unregPlayCount.getInt() >= FREE_PLAY_LIMIT;
    }

    public static final int FREE_PLAY_LIMIT = 10;
    /**
     * When blocked, the track is only selected and shown, playback stops, and ACTION_LISTEN_LIMIT_REACHED
     * is broadcast. Otherwise a cached, non-broken file is preferred over streaming. errorMessage
     * 0 means success; any other value is a string resource id.
     */
    public void playTrack(String trackUuid, boolean startPlayback) {
        // May be null when the uuid is not in the main queue. In that case errorMessage keeps its
        // generic value and the error handler runs.
        final PlayerTrack track = getTrackByUuid(trackUuid);

        // Blocked path: the track is selected for display, playback is stopped and the limit
        // broadcast is sent.
        if (canPlay()) {
            if (track != null) {
                // Prepare to display the track info
                progress.reset();
                progress.setTrack(track);
            }
            stop();
            final Intent unRegisterAction = new Intent(PlayerIntents.ACTION_LISTEN_LIMIT_REACHED);
            // LocalBroadcastManager.sendBroadcast returns false when no receiver is registered,
            // and in that case the toast is the fallback.
            if (!LocalBroadcastManager.getInstance(service).sendBroadcast(unRegisterAction)) {
                 Toast.makeText(service, R.string.player_error_unreg_limit, Toast.LENGTH_LONG).show();
            }
        } else {
            Playlist pl = getPlaylistSource().getPlaylist();
            PlaylistStat.enqueue(service, pl);

            PlayerState playerState = audioPlayer.getState();
            int errorMessage = R.string.player_error_unable_to_play;

            if (track != null) {
                AppPreferences.getCopyrightManager().onTrackProgress(track);

                // Without a playlist, null is passed as the batch id when looking up the
                // downloaded file.
                final String batchId = playlistSource.hasPlaylist() ? playlistSource.getPlaylist().typeId : null;
                final File file = service.getPlaylistManager().getTrackFile(batchId, track.mid);

                // The local file is used only when it exists and checkFile returns false for it;
                // otherwise the track is streamed from its playable link.
                if ((file != null) && !service.getPlaylistManager().checkFile(file)) {
                    errorMessage = playFile(track.mid, file);
                    if(errorMessage == 0 && AppPreferences.getCopyrightManager().isRestricted(track)){
                        errorMessage = R.string.player_error_file_restricted;
                        progress.reset();
                        progress.setTrack(track);
                        FlurryStats.logEvent("Офлайн Лимит. Лимит достигнут", new String[] {"Количество", String.valueOf(OfflineListenStore.getListenedCount())});
                    }
                } else {
                    errorMessage = playUrl(track.mid, track.getPlayableLink());
                }
            }

            if (errorMessage == 0) {
                requestAudioFocus2();

                // track is non-null here, because errorMessage becomes 0 only after playFile or
                // playUrl succeeded. sameTrack is computed before the reset, so replaying the
                // selected track (for example from togglePlayPause while stopped) keeps its
                // duration and position.
                final boolean sameTrack = progress.hasTrack() && track.equals(progress.getTrack());
                final int duration = progress.getDuration();
                final int position = progress.getPosition();
                progress.reset();
                progress.setTrack(track);

                // Keep previous duration and position if the track stays the same
                if (sameTrack) {
                    progress.setDuration(duration);
                    progress.setPosition(position);
                }

                // Cache the track or two
                cacheUpcomingTracks();

                // Keep the previous player state
                if (startPlayback) {
                    // With startPlayback true, the state captured before play() is restored: a
                    // stopped player is released again and a paused one is paused, so only the
                    // selection changes.
                    switch (playerState) {
                        case STOPPED:
                            audioPlayer.release();
                            break;
                        case PAUSED:
                            audioPlayer.pause();
                            break;
                    }
                }

                notifyStateChanged();
            } else {
                AppPreferences.getCopyrightManager().stopTracking();
                errorHandler.handleError(errorMessage);
            }
            // Logged for every call that was not blocked, including failed ones.
            FlurryStats.logEvent("Трек.Играть");
        }
    }

    /**
     * With retry false (the error handler's call) the debounce is skipped. Returns false when
     * debounced or when no track is found.
     */
    boolean startPlayback(boolean retry) {
        if (!retry || SystemClock.uptimeMillis() >= lastActionTime + ACTION_DEBOUNCE_MS) {
            // Read before progress.reset, because getNextTrack(null) starts from the current
            // track; repeat LIST wraps it to the first track.
            final PlayerTrack nextTrack = getNextTrack(null);
            progress.reset();
            boolean firstTrackSelected = false;
            PlayerTrack track;
            // At the end of the list, the first track of the active queue is selected, the player
            // is stopped, and playTrack(.., true) keeps it stopped, so the first track is loaded
            // but not playing.
            if (nextTrack == null) {
                track = getActiveQueue().get(0);
                stop();
                firstTrackSelected = true;
            } else {
                track = nextTrack;
            }
            if (track != null) {
                lastActionTime = SystemClock.uptimeMillis();
                playTrack(track.uuid, firstTrackSelected);
                return true;
            }
        }
        return false;
    }

    public boolean playFromStart() {
        return startPlayback(true);
    }

    public boolean playPrevious() {
        if (SystemClock.uptimeMillis() >= lastActionTime + ACTION_DEBOUNCE_MS) {
            // Example: at 7000 ms the track rewinds, and at 3000 ms the previous track plays,
            // wrapping to the last under repeat LIST. The rewind path returns false.
            if (progress.hasTrack() && progress.getPosition() > TRACK_RESTART_MS) {
                seekToStart();
            } else {
                final PlayerTrack track;
                final PlayerTrack previousTrack = getPreviousTrack(null, true);
                if (previousTrack != null) {
                    track = previousTrack;
                } else {
                    return false;
                }
                lastActionTime = SystemClock.uptimeMillis();
                playTrack(track.uuid, true);
                return true;
            }
        }
        return false;
    }

    public void seekToStart() {
        audioPlayer.rewind();
    }

    /**
     * Progress is updated before the player so that the MSG_TRACK_CHANGED listeners see the new
     * position.
     */
    public void seekTo(int pos) {
        progress.setPosition(pos);
        audioPlayer.seekTo(pos);
        notifyTrackChanged();
    }

    /**
     * Focus is requested only after the player confirms the resume.
     */
    public boolean resume() {
        if (audioPlayer.resume()) {
            requestAudioFocus2();
            notifyStateChanged();
            return true;
        }
        return false;
    }

    /**
     * Returns whether the player actually paused. AudioFocusListener stores this result as its
     * resume flag.
     */
    public boolean pause() {
        if (focusListener != null) {
            focusListener.clearResumeFlag();
        }
        if (audioPlayer.pause()) {
            notifyStateChanged();
            return true;
        }
        return false;
    }

    /**
     * When stopped, replays the selected track (playTrackById passes false, so it really plays) or
     * falls back to playFromStart, and in both cases returns true.
     */
    public boolean togglePlayPause() {
        switch (audioPlayer.getState()) {
            case STOPPED:
                if (progress.hasTrack()) {
                    playTrackById(progress.getTrack().uuid);
                } else {
                    playFromStart();
                }
                return true;
            case PLAYING:
                return pause();
            case PAUSED:
                return resume();
        }
        return false;
    }

    public LoopMode getRepeatMode() {
        return (LoopMode) PlayerPrefs.loopMode.getEnum();
    }

    public void setRepeatMode(LoopMode repeatMode) {
        PlayerPrefs.loopMode.setEnum(repeatMode);
        notifySettingsChanged();
    }

    public void cycleRepeatMode() {
        final int current = getRepeatMode().ordinal();
        // Cycles through the enum in order, for example from the last ordinal back to 0.
        final int next = (current + 1) % LoopMode.values().length;
        setRepeatMode(LoopMode.values()[next]);
    }

    public boolean isShuffle() {
        return PlayerPrefs.shuffle.getBoolean();
    }

    /**
     * The shuffle is rebuilt around the current track only, not the tracks before it.
     */
    public void setShuffle(boolean enabled) {
        PlayerPrefs.shuffle.setBoolean(enabled);
        refreshShuffle(true, false);
        notifySettingsChanged();
    }

    public void toggleShuffle() {
        setShuffle(!isShuffle());
    }

    /**
     * Returns 0 once playback has started.
     */
    private int playUrl(String trackId, String trackLink) {
        AppLog.debug("PlayerService", TAG, "playUrl", "url", trackLink);
        if (!TextUtils.isEmpty(trackLink)) {
            try {
                audioPlayer.play(TrackDataSource.create(trackId, trackLink));
                return 0;
            } catch (IOException e) {
                AppUtils.reportException(e);
            }
        }
        // Reached on an empty link or an IOException. Offline it returns error_no_connection,
        // which the error handler treats as recoverable and stops on, instead of retrying the next
        // track.
        return AndroidUtils.isNetworkConnected(service)? R.string.player_error_unable_to_play : R.string.error_no_connection;
    }

    private int playFile(String trackId, File file) {
        AppLog.debug("PlayerService", TAG, "playFile", "file", file);
        try {
            audioPlayer.play(TrackDataSource.create(trackId, file.toURI().toString()));
            return 0;
        } catch (IOException e) {
            AppUtils.reportException(e);
        }
        return R.string.player_error_unable_to_play;
    }

    // Load 2 upcoming tracks to be cached
    private void cacheUpcomingTracks() {
        // Follows getNextTrack, so the shuffle order applies and repeat LIST wraps.
        if (!progress.hasTrack()) return;
        final PlayerTrack track1 = getNextTrack(progress.getTrack().uuid);
        if (track1 != null) {
            final ArrayList batch = new ArrayList(2);
            // Tracks found in any playlist are left out, and only the remaining ones (zero to two)
            // go to PlayerProxy.cache.
            if (!service.getPlaylistManager().isInAnyPlaylist(track1.mid)) {
                batch.add(track1);
            }
            final PlayerTrack track2 = getNextTrack(track1.uuid);
            if (track2 != null && !service.getPlaylistManager().isInAnyPlaylist(track2.mid)) {
                batch.add(track2);
            }
            if (!batch.isEmpty()) {
                PlayerProxy.cache(service, (MusicTrack[]) batch.toArray(new MusicTrack[batch.size()]));
            }
        }
    }

    /**
     * Only appends the track to the queue; it does not start playback. The current track and those
     * before it are passed to the shuffle.
     */
    public void playSingleTrack(MusicTrack track) {
        checkTrackListEditable();
        queue.add(new PlayerTrack(track));
        refreshShuffle(true, true);
        notifyQueueChanged();
    }

    public void appendTracks(Collection tracks) {
        checkTrackListEditable();
        for (MusicTrack track : (Collection<MusicTrack>) tracks)
            queue.add(new PlayerTrack(track));
        refreshShuffle(true, true);
        notifyQueueChanged();
    }

    /**
     * Replaces the queue without playing (startIndex -1 makes loadTracks stop), clears the
     * playlist info and selects the first track for display.
     */
    public void setTracks(Collection tracks) {
        loadTracks(tracks, -1, null, -1);
        playlistSource.clear();
        progress.reset();
        progress.setTrack(getTrackAt(0));
        notifyStateChanged();
    }

    /**
     * No playlist id is passed, so no background loading of more tracks starts.
     */
    public void playTracksAt(Collection tracks, int startIndex) {
        setPlaylist((Playlist) null, true);
        loadTracks(tracks, startIndex, null, -1);
    }

    /**
     * A non-negative startOffset starts PlaylistLoadTask, which later appends more tracks from the
     * server.
     */
    public void playPlaylist(Collection tracks, int startIndex, Playlist playlist,
            int startOffset, boolean isRecommendation) {
        setPlaylist(playlist, isRecommendation);
        loadTracks(tracks, startIndex, playlist.typeId, startOffset);
    }

    /**
     * Any pending load is cancelled first, so its results cannot be appended to the new queue.
     */
    private void loadTracks(Collection tracks, int startIndex,
            String playlistId, int startOffset) {
        checkTrackListEditable();
        cancelPendingLoad();

        queue.clear();
        for (MusicTrack track : (Collection<MusicTrack>) tracks)
            queue.add(new PlayerTrack(track));

        // When startIndex is not negative it must be a valid index, and its track is the only id
        // passed to the shuffle.
        final String startTrackId = startIndex >= 0 ? queue.get(startIndex).uuid : null;
        updateShuffleQueue(startTrackId == null ? null : Collections.singleton(startTrackId));
        // updateShuffleQueue already posted this message; postMessage removes the pending copy, so
        // listeners receive it once.
        notifyQueueChanged();

        if (startIndex >= 0) {
            playTrackById(startTrackId);
        } else {
            stop();
        }

        if (!TextUtils.isEmpty(playlistId) && startOffset >= 0) {
            playlistLoadTask = new PlaylistLoadTask(this, playlistId, startOffset);
            playlistLoadTask.execute();
        }
    }

    public void removeTrack(String trackUuid) {
        checkTrackListEditable();
        queue.removeById(trackUuid);
        if (shuffledQueue != null) {
            shuffledQueue.removeById(trackUuid);
        }
        notifyQueueChanged();
    }

    public void clearQueue() {
        checkTrackListEditable();
        cancelPendingLoad();
        queue.clear();
        refreshShuffle(false, false);
        notifyQueueChanged();
    }

    public PlayerTrack getTrackByUuid(String trackUuid) {
        return queue.findById(trackUuid);
    }

    public PlayerTrack getTrackAt(int location) {
        return queue.get(location);
    }

    public PlayerTrack getFirstTrack() {
        return getActiveQueue().first();
    }

    public PlayerTrack getLastTrack() {
        return getActiveQueue().last();
    }

    /**
     * A null uuid means "after the current track". At the end of the list, repeat LIST returns the
     * first track and other modes return null.
     */
    public PlayerTrack getNextTrack(String trackUuid) {
        if (trackUuid == null && progress.hasTrack()) {
            trackUuid = progress.getTrack().uuid;
        }
        final PlayerTrack next = getActiveQueue().next(trackUuid);
        if (next == null && getRepeatMode() == LoopMode.LIST)
            return getFirstTrack();
        else
            return next;
    }

    /**
     * Wraps to the last track only when wrapAround is set and repeat is LIST.
     */
    public PlayerTrack getPreviousTrack(String trackUuid, boolean wrapAround) {
        if (trackUuid == null && progress.hasTrack()) {
            trackUuid = progress.getTrack().uuid;
        }
        final PlayerTrack prev = getActiveQueue().previous(trackUuid);
        if (prev == null && wrapAround && getRepeatMode() == LoopMode.LIST)
            return getLastTrack();
        else
            return prev;
    }

    /**
     * Always in the main queue order, regardless of shuffle.
     */
    public List getTracks() {
        return queue.asList();
    }

    public List getActiveTracks() {
        return getActiveQueue().asList();
    }

    public int indexOfTrack(String trackUuid) {
        return queue.indexOf(trackUuid);
    }

    public int indexOfActiveTrack(String trackUuid) {
        return getActiveQueue().indexOf(trackUuid);
    }

    /**
     * The index is in the active queue, so it is the shuffled position when shuffle is on; it is
     * -1 when no track is selected.
     */
    public int getCurrentIndex() {
        if (progress.hasTrack()) {
            return indexOfActiveTrack(progress.getTrack().uuid);
        }
        return -1;
    }

    public int getTrackCount() {
        return queue.size();
    }

    public boolean hasTracks() {
        return !queue.isEmpty();
    }

    public int getAudioSessionId() {
        return audioPlayer.getAudioSessionId();
    }

    public void attachAudioEffect(AudioEffect effect) {
        audioPlayer.attachEffect(effect);
    }

    private void cancelPendingLoad() {
        if (playlistLoadTask != null) {
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }
    }

    /**
     * Builds the shuffled queue lazily when shuffle was turned on through preferences without
     * setShuffle.
     */
    private TrackQueue getActiveQueue() {
        if (isShuffle()) {
            if (shuffledQueue == null) {
                refreshShuffle(true, true);
            }
            return shuffledQueue;
        } else {
            return queue;
        }
    }

    /**
     * Rebuilds the shuffled queue from the main queue, passing the given track IDs to the shuffle.
     */
    private void updateShuffleQueue(Collection exclude) {
        // With shuffle off, the shuffled copy is dropped and getActiveQueue falls back to queue.
        if (isShuffle()) {
            // An existing shuffled queue is cleared in place when the main queue is empty.
            if (queue.isEmpty() && shuffledQueue != null) {
                shuffledQueue.clear();
            } else {
                shuffledQueue = queue.shuffled(exclude);
            }
        } else {
            shuffledQueue = null;
        }

        notifyQueueChanged();
    }

    /**
     * Builds the id list passed to the shuffle: the current track and, if tracePrevious is set,
     * every track before it in the current active order.
     */
    private void refreshShuffle(boolean preserveCurrent, boolean tracePrevious) {
        final Collection exclude;
        if (isShuffle()) {
            if (preserveCurrent && progress.hasTrack()) {
                final ArrayList tracks = new ArrayList(1);
                PlayerTrack track = progress.getTrack();
                tracks.add(track.uuid);
                if (tracePrevious) {
                    // Read before the rebuild, so the previous tracks follow the order the user
                    // has been hearing.
                    final TrackQueue activeQueue = isShuffle() && shuffledQueue != null ?
                            shuffledQueue : queue;
                    // The ids are collected backwards and then reversed. Example: with active
                    // order A, B, C and C current, the list [C, B, A] becomes [A, B, C].
                    while ((track = activeQueue.previous(track.uuid)) != null) {
                        tracks.add(track.uuid);
                    }
                    Collections.reverse(tracks);
                }
                exclude = tracks;
            } else {
                exclude = null;
            }
        } else {
            exclude = null;
        }
        updateShuffleQueue(exclude);
    }

    /**
     * Throws while listeners are inside onTracksChanged.
     */
    private void checkTrackListEditable() {
        if (trackListLocked) {
            throw new RuntimeException("Cannot change track list");
        }
    }

    public PlayerState getPlayerStatus() {
        return audioPlayer.getState();
    }

    public PlaybackState getProgress() {
        return progress;
    }

    public PlaylistInfoStore getPlaylistSource() {
        return playlistSource;
    }

    public void setPlaylistName(String playlistName) {
        playlistSource.setTitle(playlistName);
        notifySettingsChanged();
    }

    public void setPlaylist(Playlist playlist, boolean isRecommendation) {
        playlistSource.setPlaylist(playlist, isRecommendation);
        notifySettingsChanged();
    }

    public void clearPlaylist() {
        playlistSource.clear();
        notifySettingsChanged();
    }

    public float getVolume() {
        return audioPlayer.getVolume();
    }

    void addListener(PlayerStateListener pl) {
        if (pl != null) {
            listeners.add(pl);
        }
    }

    void removeListener(PlayerStateListener pl) {
        if (pl != null) {
            listeners.remove(pl);
        }
    }

    // AUDIO FOCUS --------------------------------------------------------------------------

    public void requestAudioFocus2() {
        AppLog.debug("PlayerService", TAG, "requestAudioFocus");
        // A single listener instance is reused until abandonAudioFocus2 drops it.
        if (focusListener == null) {
            focusListener = new AudioFocusListener(this);
        }
        final AudioManager audioManager = AndroidUtils.getAudioManager(service);
        // The request result is fed straight into the listener. If granted, the delayed gain
        // (volume 1.0, and resume if flagged) runs after FOCUS_DELAY_MS. If denied, it is treated
        // as a loss and playback pauses.
        if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        } else {
            focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        }
    }

    /**
     * Nulling the listener discards its resume flag; a fresh listener is created on the next
     * request.
     */
    private void abandonAudioFocus2() {
        AppLog.debug("PlayerService", TAG, "abandonAudioFocus");
        if (focusListener != null) {
            AndroidUtils.getAudioManager(service).abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    /**
     * Pending messages of the same code are removed first, so a burst of changes reaches listeners
     * once.
     */
    private void postMessage(int msg) {
        handler.removeMessages(msg);
        Message.obtain(handler, msg).sendToTarget();
    }

    private void notifyStateChanged() {
        notifier.updateSessionState();
        postMessage(MSG_STATE_CHANGED);
        if (audioPlayer.getState() != PlayerState.PLAYING) {
            AppPreferences.getCopyrightManager().stopTracking();
        }
    }

    private void notifyQueueChanged() {
        postMessage(MSG_QUEUE_CHANGED);
    }

    final void notifyTrackChanged() {
        postMessage(MSG_TRACK_CHANGED);
    }

    final void notifyTrackRemoved() {
        postMessage(MSG_TRACK_REMOVED);
    }

    private void notifySettingsChanged() {
        postMessage(MSG_SETTINGS_CHANGED);
    }
}
