/*
 * Hooks given to load tasks for saving and removing tracks, reporting completion and checking for
 * remaining tasks.
 */
package ru.pelraro.mymusic.service.player;

public interface PlaybackListener3 {
    public void onTracksRemoved(SavedTrack ... tracks);

    public void saveTracks(SavedTrack ... tracks);

    public void onTaskFinished(PlayerLoadTask task, boolean success);

    public boolean isQueueEmpty();
}
