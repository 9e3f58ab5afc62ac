/*
 * Starts Samples' current player once async preparation finishes; on any player error releases it
 * and returns true so the error counts as handled.
 */
package ru.pelraro.mymusic.utils;

import android.media.MediaPlayer;

class MyPlayerListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

  final Samples samples;

  MyPlayerListener(Samples samples) {
    this.samples = samples;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    if (samples.mPlayer != null)
      samples.mPlayer.start();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    samples.releasePlayer();
    return true;
  }
}
