package ru.pelraro.mymusic.base.adapter;

import java.util.List;

import ru.pelraro.mymusic.service.player.Player;

/**
 * Decides how a tap on a row starts playback of the list.
 */
public interface BaseTrackAdapter$TrackPlayStrategy {
    void playTrack(Player player, int position, List tracks);
}
