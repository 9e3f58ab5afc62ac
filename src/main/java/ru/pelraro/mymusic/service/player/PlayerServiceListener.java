/*
 * Waits for the player service to report ready. It then unregisters itself through the owning sync
 * task and starts a fresh SavedTracksSyncTask on the same controller, replacing the controller's
 * savedTracksSync field; a not-ready status does nothing.
 */
package ru.pelraro.mymusic.service.player;

class PlayerServiceListener
implements ServiceStatusCallback {
    final SavedTracksSyncTask task;

    PlayerServiceListener(SavedTracksSyncTask savedTracksSyncTask) {
        this.task = savedTracksSyncTask;
    }

    @Override
    public void onServiceStatus(PlayerService service, boolean ready) {
        if (ready) {
            this.task.unregisterServiceListener();
            this.task.controller.savedTracksSync = new SavedTracksSyncTask(this.task.controller);
            this.task.controller.savedTracksSync.executeFixed(new Void[0]);
        }
    }
}
