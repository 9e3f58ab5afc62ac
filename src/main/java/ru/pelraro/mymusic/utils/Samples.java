/*
 * Manages short preview clips for a track list. setTracks starts a LoadTask that caches clips in
 * the Previews folder of the cache directory. play starts a fresh MediaPlayer on a cached clip, or
 * keeps the mid in mPlayMid so onTracksDownloaded starts it when the file arrives. release tears
 * down player and task and forgets the tracks; setTracks calls it first.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.media.AudioManager;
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

public class Samples {

  static final String LOG_TAG = "Samples";
  /**
   * 10 * 1024 * 1024 = 10485760 bytes, the cache size LoadTask.deleteFiles aims to keep.
   */
  static final long MAX_FILES_SIZE = 10L * 1024 * 1024;


  /**
   * Mids whose clips LoadTask reported as present on disk.
   */
  private final Set mDownloadedMids;
  private List mTracks;
  MediaPlayer mPlayer;
  private LoadTask mLoadTask;
  /**
   * Mid waiting for its clip to arrive; null when nothing is pending.
   */
  private String mPlayMid;
  final Context mContext;

  final File mDir;

  public Samples(Context context) {
    mContext = context.getApplicationContext();
    mDir = new File(context.getCacheDir(), "Previews");
    mDownloadedMids = new HashSet();
  }

  private void initPlayer() {
    if (mPlayer == null) {
      mPlayer = new MediaPlayer();
      mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      MyPlayerListener listener = new MyPlayerListener(this);
      mPlayer.setOnPreparedListener(listener);
      mPlayer.setOnErrorListener(listener);
    }
  }

  final void releasePlayer() {
    if (mPlayer != null) {
      mPlayer.release();
      mPlayer = null;
    }
  }

  public void release() {
    releasePlayer();

    mPlayMid = null;
    if (mLoadTask != null) {
      mLoadTask.cancel(true);
      mLoadTask = null;
    }

    mTracks = null;
    mDownloadedMids.clear();
  }

  public void setTracks(List tracks, String playMid) {
    MwLog.d(LOG_TAG, "setTracks", "tracks", tracks, "playMid", playMid);

    release();
    if (tracks == null || tracks.isEmpty())
      return;

    mTracks = tracks;
    mPlayMid = playMid;

    int startIndex = -1;
    for (int i = 0; i < tracks.size(); i++) {
      MusicTrack track = (MusicTrack) tracks.get(i);
      if (TextUtils.equals(track.mid, playMid)) {
        startIndex = i;
        break;
      }
    }
    // playMid must match a track's mid; otherwise no load task starts.
    if (startIndex < 0)
      throw new InvalidParameterException("Track not found");

    mLoadTask = new LoadTask(this, tracks, startIndex);
    mLoadTask.executeSlow();
  }

  public void play(String mid) {
    // Stays pending only when the clip is not yet cached.
    mPlayMid = doPlay(mid) ? null : mid;
  }

  private boolean doPlay(String mid) {
    MwLog.d(LOG_TAG, "play", "mid", mid);
    boolean playStarted = false;
    if (mDownloadedMids.contains(mid)) {
      releasePlayer();

      initPlayer();
      try {
        MwUtils.setMediaPlayerFile(mPlayer, getFile(mid));
        mPlayer.prepareAsync();
      } catch (IOException error) {
        MwUtils.handleException(error);
        releasePlayer();
      }
      playStarted = true;
    }
    return playStarted;
  }

  public void stop() {
    mPlayMid = null;
    releasePlayer();
  }

  /**
   * Adds the new mids, then retries the pending mid in case its clip just arrived.
   */
  final void onTracksDownloaded(String... mids) {
    MwLog.d(LOG_TAG, "onTracksDownloaded", "mids", mids);
    Collections.addAll(mDownloadedMids, mids);
    if (mPlayMid != null) {
      if (doPlay(mPlayMid)) {
        mPlayMid = null;
      }
    }
  }

  final void onLoadFinished() {
    MwLog.d(LOG_TAG, "onLoadFinished");
    mLoadTask = null;
  }

  private File getFile(String mid) {
    // Names the file with MusicTrack.toCacheKey, so LoadTask and playback use the same path for a
    // mid.
    return new File(mDir, MusicTrack.toCacheKey(mid));
  }

  File getFile(MusicTrack track) {
    return getFile(track.mid);
  }
}
