/*
 * Callbacks for player state changes, track list changes, the start and finish of a track, and
 * playlist updates, given the playback state where it applies.
 */
package ru.pelraro.mymusic.service.player;

import java.util.List;

public interface PlayerStateListener {
    void onStateChanged(PlayerState state, PlaybackState playbackState);
    void onTracksChanged(List<PlayerTrack> playerTracks);
    void onTrackStarted(PlaybackState playbackState);
    void onTrackFinished(PlaybackState playbackState);
    void onPlaylistUpdated();
}
