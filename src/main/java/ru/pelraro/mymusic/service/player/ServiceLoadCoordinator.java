/*
 * Waits for two signals, onComplete and onLoaded, in either order. When both have arrived it
 * replays intents queued on the service, clears that queue, starts a TracksLoadTask, and then
 * tells the service loading is complete and to update the notification.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;

import java.util.LinkedList;

import ru.pelraro.mymusic.utils.AppLog;

class ServiceLoadCoordinator implements ServiceLoadCallback, CompletionCallback {
    private boolean completed;
    private boolean loaded;
    final PlayerService service;

    ServiceLoadCoordinator(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onComplete() {
        this.completed = true;
        checkReady();
    }

    @Override
    public void onLoaded() {
        this.loaded = true;
        checkReady();
    }

    // proceeds only once both callbacks have arrived
    private void checkReady() {
        // The flags are never reset, so any further signal after both are set runs this block
        // again.
        if (this.completed && this.loaded) {
            AppLog.debug("PlayerService", "PlayerService", "Service loaded");
            if (this.service.pendingIntents != null) {
                for (Intent intent : (LinkedList<Intent>) this.service.pendingIntents) {
                    this.service.handleIntent(intent);
                }
                this.service.pendingIntents = null;
            }
            // The task is given this coordinator so its result can reach the service's
            // playlistManager.
            TracksLoadTask tracksTask = new TracksLoadTask(this, this.service);
            Void[] params = new Void[0];
            tracksTask.executeFixed(params);
            this.service.onLoadComplete();
            this.service.updateNotification();
        }
    }
}
