/*
 * Exposes PlaylistAdapter2 to PrefetchManager as a PrefetchSource. Items and count are read
 * through the adapter on every call rather than kept as a copy, so prefetching follows later
 * inserts and removals.
 */
package ru.pelraro.mymusic.screen.music;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.PrefetchSource;

class PlaylistSource implements PrefetchSource {

    final PlaylistAdapter2 adapter;

    PlaylistSource(PlaylistAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getItem(int position) {
        return getPlaylist(position);
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    public Playlist getPlaylist(int position) {
        return adapter.getPlaylist(position);
    }

}
