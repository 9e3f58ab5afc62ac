/*
 * Chooses how a playlist's tracks are handed to the player controller. Recommended playlists play
 * as a plain track list from the chosen position. Other playlists play as that playlist, passing
 * -1 when shuffling and the list size otherwise, with keepOrder forwarded in both cases.
 */
package ru.pelraro.mymusic.screen.collection;

import java.util.List;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.tracklist.PlayAction;
import ru.pelraro.mymusic.service.player.PlayerController2;

public class PlaylistPlaybackAction implements PlayAction {
    private final Playlist playlist;
    private final boolean shuffle;
    private final boolean keepOrder;

    public PlaylistPlaybackAction(Playlist playlist, boolean shuffle, boolean keepOrder) {
        this.playlist = playlist;
        this.shuffle = shuffle;
        this.keepOrder = keepOrder;
    }

    @Override
    public void playTracks(PlayerController2 playerController, int playFrom, List tracks) {
        // The RECOMMENDED check comes first, so shuffle and keepOrder are ignored for that type.
        if (playlist.getType() == PlaylistType.RECOMMENDED) {
            playerController.playTracksAt(tracks, playFrom);
        } else if (shuffle) {
            playerController.playPlaylist(tracks, playFrom, playlist, -1, keepOrder);
        } else {
            // For example, 25 unshuffled tracks pass 25 as the fourth argument.
            playerController.playPlaylist(tracks, playFrom, playlist, tracks.size(), keepOrder);
        }
    }
}
