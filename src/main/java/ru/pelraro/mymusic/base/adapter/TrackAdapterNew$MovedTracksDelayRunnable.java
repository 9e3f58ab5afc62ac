package ru.pelraro.mymusic.base.adapter;

import ru.pelraro.mymusic.api.RequestAsyncTask;
import ru.pelraro.mymusic.api.request.mw.PlaylistResortRequest;

/**
 * Sends batched moves. In saved-tracks mode they go to local saved tracks, and only while
 * connected. Otherwise they go as a resort request for mPaid. Either way the list is cleared and
 * the pending-delay field reset.
 */
class TrackAdapterNew$MovedTracksDelayRunnable implements Runnable {

    final TrackAdapterNew adapter;

    TrackAdapterNew$MovedTracksDelayRunnable(TrackAdapterNew adapter) {
        this.adapter = adapter;
    }

    public void run() {
        if (!adapter.mMovedTracks.isEmpty()) {
            if (adapter.isSavedTracksMode()) {
                if (adapter.mFragment.isConnectedToService()) {
                    adapter.mFragment.getSavedTracks().sortTracks(adapter.mPaid, adapter.mMovedTracks);
                }
            } else {
                final PlaylistResortRequest request = new PlaylistResortRequest(adapter.mPaid, adapter.mMovedTracks);
                new RequestAsyncTask(adapter.mContext, request).executeSlow();
            }
            adapter.mMovedTracks.clear();
        }
        adapter.mMovedTracksDelay = null;
    }
}
