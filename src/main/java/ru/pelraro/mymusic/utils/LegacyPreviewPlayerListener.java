/*
 * Handles a legacy preview player's MediaPlayer callbacks: a prepared player is started, and an
 * error makes the owner release its player.
 */
package ru.pelraro.mymusic.utils;

import android.media.MediaPlayer;

class LegacyPreviewPlayerListener implements android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener {
    final LegacyPreviewPlayer owner;

    LegacyPreviewPlayerListener(LegacyPreviewPlayer player) {
        owner = player;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        if (owner.player != null)
            owner.player.start();
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        owner.releasePlayer();
        // Returning true marks the error as handled.
        return true;
    }
}
