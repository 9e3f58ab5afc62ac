/*
 * Exposes the adapter's tracks to the prefetch manager as a PrefetchSource. The count follows
 * getItemCount, and each item is fetched by index and cast to MusicTrack.
 */
package ru.pelraro.mymusic.base.tracklist;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.PrefetchSource;

class TrackListDataProvider implements PrefetchSource {
    private final TrackListAdapter adapter;

    @Override
    public Object getItem(int index) {
        return getTrack(index);
    }

    public TrackListDataProvider(TrackListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    /**
     * Reads the adapter's current list on each call, so it follows later calls to setTracks.
     */
    public MusicTrack getTrack(int index) {
        return (MusicTrack) adapter.tracks.get(index);
    }
}
