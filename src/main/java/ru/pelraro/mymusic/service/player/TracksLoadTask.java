/*
 * Refresh task started by the load coordinator; when it finishes, a non-null track collection is
 * pushed into the service's playlist manager if one exists, and the update is logged.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;

import java.util.Collection;

import ru.pelraro.mymusic.utils.AppLog;

class TracksLoadTask extends TrackInfoRefreshTask {
    final ServiceLoadCoordinator coordinator;

    TracksLoadTask(ServiceLoadCoordinator coordinator, Context context) {
        super(context);
        this.coordinator = coordinator;
    }

    protected void handleTracks(Collection tracks) {
        super.onPostExecute(tracks);
        // A null result or missing playlist manager skips the update, but the debug log still
        // runs.
        if (tracks != null && this.coordinator.service.playlistManager != null) {
            this.coordinator.service.playlistManager.updateTracks(tracks);
        }
        AppLog.debug("PlayerService", "PlayerService", "Tracks updated");
    }

    @Override
    protected void onPostExecute(Object result) {
        handleTracks((Collection) result);
    }
}
