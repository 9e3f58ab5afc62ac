/*
 * Lists the three playback states; only PLAYING reports true from isPlaying, so STOPPED and PAUSED
 * both read as not playing.
 */
package ru.pelraro.mymusic.service.player;

public enum PlayerState {
    STOPPED(false),
    PLAYING(true),
    PAUSED(false);

    private boolean playing;

    PlayerState(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
