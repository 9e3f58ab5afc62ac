/*
 * Receives the result of the phone track load that PlaylistPlayClickListener starts for one
 * playlist. On a successful, non-empty result it pauses the player and hands it the tracks
 * together with that playlist. On completion or cancellation it clears the adapter's selection and
 * redraws, which removes the loading spinner.
 */
package ru.pelraro.mymusic.screen.music;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerController2;
import com.lanberen.hlplib.task.TaskListener;

class PlaylistLoadCallback implements TaskListener {

    final PlaylistPlayClickListener listener;
    final Playlist playlist;

    PlaylistLoadCallback(PlaylistPlayClickListener listener, Playlist playlist) {
        this.listener = listener;
        this.playlist = playlist;
    }

    @Override
    public void onProgress(Object[] values) {
        // The untyped progress callback forwards to the typed overload, which does nothing.
        onProgress((Void[]) values);
    }

    public void onProgress(Void... values) {
    }

    @Override
    public void onComplete(Object object, Exception exception) {
        onPlaylistsLoaded((ArrayList) object, exception);
    }

    @Override
    public void onCancelled(Object object, Exception exception) {
        onLoadFailed((ArrayList) object, exception);
    }

    public void onPlaylistsLoaded(ArrayList tracks, Exception e) {
        // A failed, null or empty result starts nothing, but the selection is still cleared.
        if (e == null && tracks != null && !tracks.isEmpty()) {
            PlayerController2 player = listener.adapter.host.getPlayerTrack();
            // The player is paused before playPlaylist is called with the loaded tracks and this
            // playlist.
            player.pause();
            player.playPlaylist(tracks, 0, playlist, -1, false);
        }
        listener.adapter.setSelectedPlaylistId((String) null);
        listener.adapter.notifyDataSetChanged();
    }

    /**
     * Cancellation only resets the selection and redraws; nothing is played.
     */
    public void onLoadFailed(ArrayList tracks, Exception e) {
        listener.adapter.setSelectedPlaylistId((String) null);
        listener.adapter.notifyDataSetChanged();
    }
}
