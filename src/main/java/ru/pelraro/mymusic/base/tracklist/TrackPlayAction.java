package ru.pelraro.mymusic.base.tracklist;

import java.util.List;

import ru.pelraro.mymusic.service.player.PlayerController2;

/**
 * Реализация, которая запускает воспроизведение списка треков
 * с заданным индексом.
 *
 * @see PlayerController2#playTracksAt(List, int)
 */
public class TrackPlayAction implements PlayAction {

    @Override
    public void playTracks(PlayerController2 player, int trackIndex, List tracks) {
        // playTracksAt takes the list first and the index second, the reverse of this method.
        player.playTracksAt(tracks, trackIndex);
    }
}
