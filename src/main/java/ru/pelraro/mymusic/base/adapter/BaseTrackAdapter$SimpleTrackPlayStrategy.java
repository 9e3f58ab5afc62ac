package ru.pelraro.mymusic.base.adapter;

import java.util.List;

import ru.pelraro.mymusic.service.player.Player;

/**
 * Queues the given list and plays from the given position.
 */
public class BaseTrackAdapter$SimpleTrackPlayStrategy implements BaseTrackAdapter$TrackPlayStrategy {
    @Override
    public void playTrack(Player player, int position, List tracks) {
        player.setTracksAndPlay(tracks, position);
    }
}
