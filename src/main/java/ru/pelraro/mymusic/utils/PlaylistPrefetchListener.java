/*
 * Casts each item to a Playlist and queues a lowest-priority cache download of its small cover
 * image.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;

import ru.pelraro.mymusic.api.model.Playlist;

public class PlaylistPrefetchListener implements PrefetchListener {

    private final Context context;

    public PlaylistPrefetchListener(Context context) {
        this.context = context;
    }

    @Override
    public void prefetchItem(Object object, int position) {
        // An item that is not a Playlist throws ClassCastException.
        prefetchPlaylist((Playlist) object, position);
    }

    public void prefetchPlaylist(Playlist playlist, int position) {
        CoverImageTask.getCacheFile(context, playlist.coverUrlSmall);
    }

}
