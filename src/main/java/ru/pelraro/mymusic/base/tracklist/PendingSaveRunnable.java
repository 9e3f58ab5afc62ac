/*
 * Runs from the adapter's DelayedTask after a drag ends. It saves the batch of moves recorded in
 * undoHistory, then empties the history so the next drag starts a new batch.
 */
package ru.pelraro.mymusic.base.tracklist;

import ru.pelraro.mymusic.api.RequestTask;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistResortRequest;

class PendingSaveRunnable implements Runnable {
    final TrackListAdapter adapter;

    PendingSaveRunnable(TrackListAdapter trackListAdapter) {
        this.adapter = trackListAdapter;
    }

    @Override
    public void run() {
        if (!adapter.undoHistory.isEmpty()) {
            // Saved tracks are reordered locally, other playlists on the server
            if (adapter.hasSavedTracks()) {
                // The history is cleared below whether or not the player was ready to take the
                // reorder.
                if (adapter.host.isPlayerReady()) {
                    adapter.host.getPlayerState()
                            .reorderTracks(adapter.playlistId, adapter.undoHistory);
                }
            } else {
                final AudioPlaylistResortRequest request;
                request = new AudioPlaylistResortRequest(adapter.playlistId, adapter.undoHistory);
                new RequestTask<>(adapter.context, request).start();
            }
            adapter.undoHistory.clear();
        }
        // Resetting the field lets onDragFinished create a new DelayedTask for the next drag.
        adapter.pendingSave = null;
    }
}
