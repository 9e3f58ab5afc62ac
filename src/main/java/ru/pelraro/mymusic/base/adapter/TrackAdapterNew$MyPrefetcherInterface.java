package ru.pelraro.mymusic.base.adapter;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.Prefetcher$PrefetcherInterface;

/**
 * Exposes the adapter's current list to the prefetcher. getItem expects an id below getCount,
 * which is 0 for a null list.
 */
class TrackAdapterNew$MyPrefetcherInterface implements Prefetcher$PrefetcherInterface {

    private final TrackAdapterNew mAdapter;

    public TrackAdapterNew$MyPrefetcherInterface(TrackAdapterNew adapter) {
        mAdapter = adapter;
    }

    public int getCount() {
        return mAdapter.getItemCount();
    }

    public MusicTrack getItem(int id) {
        return (MusicTrack) mAdapter.mTracks.get(id);
    }

}
