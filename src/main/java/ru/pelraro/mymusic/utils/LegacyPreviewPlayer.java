/*
 * Plays short cached preview samples for a track list chosen by index. setTracks stops any
 * previous session, remembers the mid to play and starts a background download task. The task
 * reports each cached mid through onTracksDownloaded, which records it and plays the pending mid
 * once its file is ready. playIndex either plays at once or leaves the mid pending, and stop
 * cancels the task and forgets both the list and the downloaded mids.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

@Deprecated
public class LegacyPreviewPlayer {
    private static final String LOG_TAG = "Samples";
    private static final long MAX_CACHE_BYTES = 10 * 1024 * 1024;
    final File cacheDir;
    /**
     * Holds the mids reported as cached for the current list; playback is only tried for these.
     */
    private final Set downloadedIds;
    final Context appContext;
    private LegacyPreviewDownloadTask loadTask;
    MediaPlayer player;
    private List tracks;
    /**
     * Holds the mid waiting for its download, or null when nothing is pending.
     */
    private String currentMid;

    public LegacyPreviewPlayer(Context context) {
        appContext = context.getApplicationContext();
        cacheDir = new File(context.getCacheDir(), "Previews");
        downloadedIds = new HashSet();
    }

    private void ensurePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(3);
            LegacyPreviewPlayerListener listener = new LegacyPreviewPlayerListener(this);
            player.setOnPreparedListener(listener);
            player.setOnErrorListener(listener);
        }
    }

    final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Clearing downloadedIds keeps mids from a previous list from being treated as ready.
     */
    public void stop() {
        releasePlayer();
        currentMid = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        tracks = null;
        downloadedIds.clear();
    }

    /**
     * playIndex must be a valid index, because the mid is read before the task starts; the
     * downloads then spread outward from that index.
     */
    public void setTracks(List tracks, int playIndex) {
        AppLog.debug(LOG_TAG, "setTracks", new Object[]{"tracks", tracks, "playIndex", Integer.valueOf(playIndex)});
        stop();
        if (tracks != null) {
            this.tracks = tracks;
            currentMid = ((MusicTrack) tracks.get(playIndex)).mid;
            loadTask = new LegacyPreviewDownloadTask(this, tracks, playIndex);
            loadTask.executeFixed(new Void[0]);
        }
    }

    /**
     * Needs a list from setTracks, since after stop or a null list tracks is null and the call
     * throws.
     */
    public void playIndex(int playIndex) {
        AppLog.debug(LOG_TAG, "play", new Object[]{"index", Integer.valueOf(playIndex)});
        String mid = ((MusicTrack) tracks.get(playIndex)).mid;
        if (!tryPlay(mid)) {
            currentMid = mid;
        } else {
            currentMid = null;
        }
    }

    /**
     * Unlike stop, this keeps the task and the downloaded mids, so playIndex can still play cached
     * previews.
     */
    public void close() {
        releasePlayer();
        currentMid = null;
    }

    /**
     * Returns true as soon as the mid is cached, even if setting the source fails, so the mid is
     * not kept pending; sound starts later in the listener's onPrepared.
     */
    private boolean tryPlay(String mid) {
        boolean played = false;
        AppLog.debug(LOG_TAG, "play", new Object[]{"mid", mid});
        if (downloadedIds.contains(mid)) {
            releasePlayer();
            ensurePlayer();
            try {
                AppUtils.setPlayerSource(player, cacheFileForMid(mid));
                player.prepareAsync();
            } catch (IOException exc) {
                AppUtils.reportException(exc);
                releasePlayer();
            }
            played = true;
        }
        return played;
    }

    void onTracksDownloaded(String... mids) {
        AppLog.debug(LOG_TAG, "onTracksDownloaded", new Object[]{"mids", mids});
        Collections.addAll(downloadedIds, mids);
        if (currentMid != null && tryPlay(currentMid)) {
            currentMid = null;
        }
    }

    final void onLoadFinished() {
        AppLog.debug(LOG_TAG, "onLoadFinished");
        // Dropped so that a later stop does not cancel a task that has already ended.
        loadTask = null;
    }

    private File cacheFileForMid(String mid) {
        // The task builds its paths through this same mapping, so cache checks and playback use
        // one file name per mid.
        return new File(cacheDir, MusicTrack.toCacheKey(mid));
    }

    File cacheFileForTrack(MusicTrack track) {
        return cacheFileForMid(track.mid);
    }
}
