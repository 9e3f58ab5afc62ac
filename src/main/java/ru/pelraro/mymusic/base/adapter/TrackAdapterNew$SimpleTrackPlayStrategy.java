package ru.pelraro.mymusic.base.adapter;

import java.util.List;

import ru.pelraro.mymusic.service.player.Player;

/**
 * Replaces the player's queue with the given list and plays from position.
 */
public class TrackAdapterNew$SimpleTrackPlayStrategy implements TrackAdapterNew$TrackPlayStrategy {

    public void playTrack(Player player, int position, List tracks) {
        player.setTracksAndPlay(tracks, position);
    }
}
