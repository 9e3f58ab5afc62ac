package ru.pelraro.mymusic.service.player;

class PlayerServiceListener
implements ServiceStatusCallback {
    final SavedTracksSyncTask task;

    PlayerServiceListener(SavedTracksSyncTask savedTracksSyncTask) {
        this.task = savedTracksSyncTask;
    }

    @Override
    public void onStateChanged(PlayerService service, boolean ready) {
        if (ready) {
            SavedTracksSyncTask.access$1900(this.task);
            this.task.player.savedTracksSyncTask = new SavedTracksSyncTask(this.task.player);
            this.task.player.savedTracksSyncTask.start(new Void[0]);
        }
    }
}
