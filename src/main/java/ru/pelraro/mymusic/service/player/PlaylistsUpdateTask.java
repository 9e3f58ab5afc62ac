package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.api.model.Playlist;

/**
 * Stores the refreshed playlist list, in its order, in the playlist cache; LoadPlaylistsTask reads
 * it back on the next start. The list is copied on creation, on the calling thread.
 */
class PlaylistsUpdateTask extends AsyncTask<Void, Void, Void> {
    private final ArrayList playlists;

    PlaylistsUpdateTask(PlayerController controller, Collection playlists) {
        this.playlists = new ArrayList(playlists);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Playlist.TABLE.saveOrder(playlists);
        return null;
    }
}
