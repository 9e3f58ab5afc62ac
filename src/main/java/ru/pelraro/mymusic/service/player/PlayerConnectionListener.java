/*
 * Merges the player, playlist, saved-tracks and connection callbacks into one type so
 * PlayerConnection can register a single object everywhere.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.service.BoundServiceConnection.BoundServiceConnectionListener;

public interface PlayerConnectionListener extends Player.PlayerListener, MyMusicDataProvider.MyPlaylistsListener, SavedTracks.SavedTracksListener, BoundServiceConnectionListener {
}
