package ru.pelraro.mymusic.base.tracklist;

import java.util.List;

import ru.pelraro.mymusic.service.player.PlayerController2;

/**
 * Реализация, которая обеспечивает запуск воспроизведения
 * списка треков на указанной позиции.
 *
 * @see PlayerController2#playTracksAt(List, int)
 */
public class DefaultPlaybackAction implements PlaybackAction {

    @Override
    public void playTracks(PlayerController2 player, int position, List tracks) {
        // playTracksAt takes the list first and the position second, the reverse of this method.
        player.playTracksAt(tracks, position);
    }
}
