/*
 * Runs the delayed reaction to regained audio focus: it restores full volume and, only if the
 * focus listener recorded that a focus loss paused playback, clears that flag and resumes the
 * controller.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.utils.AppLog;

class AudioFocusGainRunnable implements Runnable {

    final AudioFocusListener focusListener;

    AudioFocusGainRunnable(AudioFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void run() {
        AppLog.debug("PlayerService", PlayerController2.TAG, "Audio focus gain");
        focusListener.controller.audioPlayer.setVolume(1.0F);
        // (Auto-)resume the playback
        if (focusListener.resumeAfterFocusLoss) {
            // Cleared before resuming, so a second gain posted later does nothing but restore
            // volume.
            focusListener.resumeAfterFocusLoss = false;
            focusListener.controller.resume();
        }
    }
}
