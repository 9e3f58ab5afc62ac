/*
 * Empty implementations of the PlayerServiceHost callbacks, so a subclass overrides only the
 * events it cares about. Two onTrackStarted variants exist, one taking the playback state and one
 * without arguments, and they must be overridden separately.
 */
package ru.pelraro.mymusic.service.player;

import java.util.List;

public class PlayerEventAdapter
implements PlayerServiceHost {
    @Override
    public void onStateChanged(PlayerState playerState, PlaybackState playbackState) {
    }

    @Override
    public void onTracksChanged(List<PlayerTrack> tracks) {
    }

    @Override
    public void onTrackStarted(PlaybackState playbackState) {
    }

    @Override
    public void onTrackFinished(PlaybackState playbackState) {
    }

    @Override
    public void onPlaylistUpdated() {
    }

    @Override
    public void onTrackStarted() {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onRefreshEvent(RefreshEvent refreshEvent) {
    }
}
