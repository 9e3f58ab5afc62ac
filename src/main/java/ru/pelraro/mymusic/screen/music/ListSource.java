/*
 * Exposes a PlaylistAdapter as a PrefetchSource. Items and count are read through the adapter on
 * every call rather than kept as a copy, so prefetching sees later changes to the adapter's data.
 */
package ru.pelraro.mymusic.screen.music;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.PrefetchSource;

class ListSource implements PrefetchSource {

    final PlaylistAdapter adapter;

    ListSource(PlaylistAdapter adapter) {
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
