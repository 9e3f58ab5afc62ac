/*
 * Handles MediaPlayer callbacks for a preview player: a prepared player is started, and an error
 * makes the owner release its player.
 */
package ru.pelraro.mymusic.utils;

import android.media.MediaPlayer;

class PreviewPlayerListener implements android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener {
    final PreviewPlayer owner;

    PreviewPlayerListener(PreviewPlayer player) {
        owner = player;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        // Skipped when the owner has already released its player.
        if (owner.player != null)
            owner.player.start();
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        owner.releasePlayer();
        return true;
    }
}
