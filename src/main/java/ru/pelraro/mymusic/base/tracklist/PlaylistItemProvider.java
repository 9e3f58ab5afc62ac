/*
 * Exposes the adapter's current track list to the prefetcher as a PrefetchSource. Size and items
 * are read from the adapter on every call, so reorders and list replacements are seen at once.
 */
package ru.pelraro.mymusic.base.tracklist;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.PrefetchSource;

class PlaylistItemProvider implements PrefetchSource {

    final TrackListAdapter2 adapter;


    PlaylistItemProvider(TrackListAdapter2 adapter) {
        this.adapter = adapter;
    }


    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public int getCount() {
        return adapter.getTracks().size();
    }

    public MusicTrack getTrack(int position) {
        return adapter.getTrack(position);
    }
}
