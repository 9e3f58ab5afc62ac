/*
 * Plays short cached preview samples for a track list, with the track chosen by mid. setTracks
 * stops the previous session, finds the mid in the list and starts a background task that
 * downloads outward from that position. Each cached mid comes back through onTracksDownloaded,
 * which records it and plays the pending mid once its file is ready. play either starts at once or
 * leaves the mid pending, and stop cancels the task and forgets the list and the downloaded mids.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

public class PreviewPlayer {
    public static final String LOG_TAG = "Samples";
    private static final long MAX_CACHE_BYTES = 10 * 1024 * 1024;
    final File cacheDir;
    final Context appContext;
    MediaPlayer player;
    private final Set downloadedIds;
    private String playMid;
    private List tracks;
    private PreviewDownloadTask loadTask;

    public PreviewPlayer(Context context) {
        appContext = context.getApplicationContext();
        cacheDir = new File(context.getCacheDir(), "Previews");
        downloadedIds = new HashSet();
    }

    private void ensurePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(3);
            PreviewPlayerListener listener = new PreviewPlayerListener(this);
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

    public void stop() {
        releasePlayer();
        playMid = null;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        tracks = null;
        downloadedIds.clear();
    }

    public void setTracks(List tracks, String mid) {
        int i;
        AppLog.debug(LOG_TAG, "setTracks", new Object[]{"tracks", tracks, "playMid", mid});
        stop();
        // A null or empty list leaves the player stopped, with no task running.
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        this.tracks = tracks;
        playMid = mid;
        i = 0;
        while (i < tracks.size()) {
            // TextUtils.equals also matches a null mid against a null mid.
            if (TextUtils.equals(((MusicTrack) tracks.get(i)).mid, mid)) {
                break;
            }
            i++;
        }
        // With no match, the loop leaves i equal to the list size; for mids a, b, c and mid b, i
        // is 1, and downloads go 1, 0, 2.
        if (i >= tracks.size()) {
            i = -1;
        }
        if (i < 0) {
            // By this point the old session is stopped and tracks and playMid are set, but no task
            // is started.
            throw new InvalidParameterException("Track not found");
        }
        loadTask = new PreviewDownloadTask(this, tracks, i);
        loadTask.executeFixed(new Void[0]);
    }

    public void play(String mid) {
        // A cached mid plays now; any other mid stays pending until its download is reported.
        playMid = tryPlay(mid) ? null : mid;
    }

    /**
     * Returns true once the mid is cached, even when setting the source fails, so the mid is not
     * left pending; sound starts in the listener's onPrepared.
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

    /**
     * Keeps the task and the downloaded mids, so later play calls can still use the cache.
     */
    public void close() {
        playMid = null;
        releasePlayer();
    }

    void onTracksDownloaded(String... mids) {
        AppLog.debug(LOG_TAG, "onTracksDownloaded", new Object[]{"mids", mids});
        Collections.addAll(downloadedIds, mids);
        if (playMid != null && tryPlay(playMid)) {
            playMid = null;
        }
    }

    final void onLoadFinished() {
        AppLog.debug(LOG_TAG, "onLoadFinished");
        // Cleared so that stop does not cancel a task that has already finished.
        loadTask = null;
    }

    private File cacheFileForMid(String mid) {
        return new File(cacheDir, MusicTrack.toCacheKey(mid));
    }

    File cacheFileForTrack(MusicTrack track) {
        return cacheFileForMid(track.mid);
    }
}
