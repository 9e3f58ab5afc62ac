/*
 * Play action for tracks in the player's list: tapping the track already loaded toggles play and
 * pause, and tapping any other track starts it by its uuid.
 */
package ru.pelraro.mymusic.screen.main;

import java.util.List;

import ru.pelraro.mymusic.base.tracklist.PlayAction;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerTrack;

class PlaylistItemListener implements PlayAction {
    final PlayerFragment fragment;

    PlaylistItemListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void playTracks(PlayerController2 playerController2, int position, List tracks) {
        // Taps do nothing until the player is ready.
        if (fragment.isPlayerReady()) {
            final PlaybackState progress = fragment.getPlayerTrack().getProgress();
            final PlayerTrack track = (PlayerTrack) tracks.get(position);
            final String trackUuid = track.uuid;
            // The loaded track is matched by uuid; when no track is loaded, the tapped one starts
            // playing. Elements of tracks must be PlayerTrack.
            if (progress.hasTrack() && progress.getTrack().uuid.equals(trackUuid)) {
                fragment.getPlayerTrack().togglePlayPause();
            } else {
                fragment.getPlayerTrack().playTrackById(trackUuid);
            }
        }
    }
}
