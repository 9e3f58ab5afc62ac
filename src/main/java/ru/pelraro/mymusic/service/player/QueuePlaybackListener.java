package ru.pelraro.mymusic.service.player;

class QueuePlaybackListener
implements PlaybackListener3 {
    final PlayerController3 player;

    QueuePlaybackListener(PlayerController3 playerController3) {
        this.player = playerController3;
    }

    @Override
    public void onTracksRemoved(SavedTrack ... tracks) {
        PlayerController3.access$2600(this.player, tracks);
    }

    @Override
    public void saveTracks(SavedTrack ... tracks) {
        this.player.saveTracks(tracks);
    }

    @Override
    public void onTaskFinished(PlayerLoadTask playerLoadTask, boolean success) {
        this.player.handleOutcome(playerLoadTask.getOutcome());
        if (playerLoadTask instanceof PlaylistsLoadTask) {
            PlayerIntents.scheduleDailyRefresh(this.player.context);
        } else if (playerLoadTask instanceof PlaylistLoadTask2) {
            PlayerController3.access$2500(this.player, ((PlaylistLoadTask2)playerLoadTask).getSourceId(), success);
        }
        if (this.player.pendingTasks.isEmpty()) {
            this.player.stopScheduler.schedule(0L);
        }
        this.player.updateState();
    }

    @Override
    public boolean isQueueEmpty() {
        return this.player.pendingTasks.isEmpty();
    }
}
