/*
 * Connects load-task events to PlayerController3. Track additions and removals go straight to the
 * controller. A finished task is removed by key, its outcome is handled, follow-up work is chosen
 * by task type, and buffering listeners are notified.
 */
package ru.pelraro.mymusic.service.player;

class QueuePlaybackListener
implements PlaybackListener3 {
    final PlayerController3 player;

    QueuePlaybackListener(PlayerController3 playerController3) {
        this.player = playerController3;
    }

    @Override
    public void onTracksRemoved(SavedTrack ... tracks) {
        this.player.removeTracks(tracks);
    }

    @Override
    public void saveTracks(SavedTrack ... tracks) {
        this.player.addTracks(tracks);
    }

    @Override
    public void onTaskFinished(PlayerLoadTask playerLoadTask, boolean success) {
        this.player.removeTask(playerLoadTask.getKey());
        this.player.handleOutcome(playerLoadTask.getOutcome());
        // A bulk playlists load schedules the daily refresh, and a single-playlist load records
        // whether that playlist downloaded. Other task types do neither.
        if (playerLoadTask instanceof PlaylistsLoadTask) {
            PlayerIntents.scheduleDailyRefresh(this.player.context);
        } else if (playerLoadTask instanceof PlaylistLoadTask2) {
            this.player.setPlaylistDownloaded(((PlaylistLoadTask2)playerLoadTask).getSourceId(), success);
        }
        this.player.notifyBufferingChanged();
    }

    @Override
    public boolean isQueueEmpty() {
        // The queue counts as empty exactly when the controller holds no tasks.
        return !this.player.hasTasks();
    }
}
