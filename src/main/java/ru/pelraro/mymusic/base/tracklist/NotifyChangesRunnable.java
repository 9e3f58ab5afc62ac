/*
 * Sends the drag reorders queued in the adapter, then resets the adapter's pending-task slot.
 * Saved local tracks are reordered through the connected player's playlist manager. Other
 * playlists get a server resort request.
 */
package ru.pelraro.mymusic.base.tracklist;

import ru.pelraro.mymusic.api.RequestTask;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistResortRequest;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

class NotifyChangesRunnable implements Runnable {

    final TrackListAdapter2 adapter;


    NotifyChangesRunnable(TrackListAdapter2 adapter) {
        this.adapter = adapter;
    }


    @Override
    public void run() {
        if (!adapter.moves.isEmpty()) {
            if (TrackListAdapter2.hasSavedTracks(adapter)) {
                PlayerServiceConnection psc = adapter.getPlayer();
                if (psc != null && psc.isConnected()) {
                    psc.getPlaylistManager().reorderTracks(adapter.playlistKey, adapter.moves);
                }
            } else {
                new RequestTask(adapter.context, new AudioPlaylistResortRequest(adapter.playlistKey, adapter.moves)).start();
            }
            // Moves are cleared whether or not they were sent, so they are dropped if the player
            // is not connected.
            adapter.moves.clear();
        }
        // Cleared so that the next completed drag creates a fresh DelayedTask.
        adapter.delayedTask = null;
    }
}
