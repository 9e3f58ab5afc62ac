/*
 * Reacts to audio focus changes for one player controller. Ducking lowers the volume to 0.2.
 * Transient or permanent loss pauses playback and remembers whether that pause took effect. Gain
 * schedules the shared gain runnable on the controller's handler after FOCUS_DELAY_MS, and that
 * runnable reads and clears the resume flag kept here.
 */
package ru.pelraro.mymusic.service.player;

import android.media.AudioManager;

import ru.pelraro.mymusic.utils.AppLog;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final PlayerController2 controller;
    boolean resumeAfterFocusLoss;
    Runnable focusGainRunnable;

    AudioFocusListener(PlayerController2 controller) {
        this.controller = controller;
        focusGainRunnable = new AudioFocusGainRunnable(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Callbacks arriving after the controller has been released are ignored.
        if (controller.released) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Duck on temporary loss
                AppLog.debug("PlayerService", PlayerController2.TAG, "Audio focus loss can duck");
                controller.audioPlayer.setVolume(0.2F);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLog.debug("PlayerService", PlayerController2.TAG, "Audio focus loss");
                // (Temporarily) pause the playback
                controller.handler.removeCallbacks(focusGainRunnable);
                // The pending gain runnable is removed first, so a quick loss, gain, loss sequence
                // cannot restore volume or resume. The flag takes pause()'s result, so a later
                // gain resumes only if this pause actually paused the player.
                resumeAfterFocusLoss = controller.pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Delay the reversal of the focus loss
                controller.handler.postDelayed(focusGainRunnable, PlayerController2.FOCUS_DELAY_MS);
                break;
        }
    }

    /**
     * Called by the controller's pause() so that a user pause is not undone by a later focus gain.
     */
    public void clearResumeFlag() {
        resumeAfterFocusLoss = false;
    }
}
