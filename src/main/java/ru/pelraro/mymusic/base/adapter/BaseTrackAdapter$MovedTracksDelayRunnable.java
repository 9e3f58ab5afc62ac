package ru.pelraro.mymusic.base.adapter;

import ru.pelraro.mymusic.api.RequestAsyncTask;
import ru.pelraro.mymusic.api.request.mw.PlaylistResortRequest;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.service.player.SavedTracks;

/**
 * Sends the collected moves once. Saved tracks go to the local SavedTracks store and other
 * playlists go to a resort request. The moves are cleared either way.
 */
class BaseTrackAdapter$MovedTracksDelayRunnable implements Runnable {
    final BaseTrackAdapter adapter;

    BaseTrackAdapter$MovedTracksDelayRunnable(BaseTrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (!adapter.mMovedTracks.isEmpty()) {
            if (adapter.isSavedTracksMode()) {
                PlayerConnection playerConnection = adapter.getPlayerConnection();
                // Without a connected player the moves for saved tracks are dropped, because the
                // list is cleared afterwards.
                if (playerConnection != null && playerConnection.isConnected()) {
                    SavedTracks savedTracks = playerConnection.getSavedTracks();
                    savedTracks.sortTracks(adapter.mPaid, adapter.mMovedTracks);
                }

            } else {
                new RequestAsyncTask(adapter.mContext, new PlaylistResortRequest(adapter.mPaid, adapter.mMovedTracks)).executeSlow();
            }
            adapter.mMovedTracks.clear();
        }
        // Cleared so that onMoveFinished creates a new Delay for the next batch.
        adapter.mMovedTracksDelay = null;
    }
}
