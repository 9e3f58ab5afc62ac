package ru.pelraro.mymusic.base.adapter;

import java.util.List;

import ru.pelraro.mymusic.service.player.Player;

/**
 * position is an index into tracks.
 */
public interface TrackAdapterNew$TrackPlayStrategy {

    void playTrack(Player player, int position, List tracks);
}
