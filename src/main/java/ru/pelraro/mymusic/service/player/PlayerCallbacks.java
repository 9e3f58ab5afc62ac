/*
 * Player event hooks for track start, pause, stop, playlist change and buffering.
 */
package ru.pelraro.mymusic.service.player;

public interface PlayerCallbacks {
    public void onTrackStarted();

    public void onPlaybackPaused();

    public void onPlaybackStopped();

    public void onPlaylistChanged();

    public void onBufferingChanged(boolean buffering);
}
