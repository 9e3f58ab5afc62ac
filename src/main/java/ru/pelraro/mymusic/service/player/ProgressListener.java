/*
 * Forwards download progress of a load task as progress of one track, thinned through a
 * ProgressSnap, unless created silent; cancellation is read directly from the load task.
 */
package ru.pelraro.mymusic.service.player;

import java.util.Collection;

import com.lanberen.hlplib.io.transfer.TransferCallback;
import com.lanberen.hlplib.utils.ProgressSnap;

import ru.pelraro.mymusic.api.model.MusicTrack;

class ProgressListener implements TransferCallback {
    private MusicTrack track;
    private ProgressSnap slotAllocator;
    final PlayerLoadTask loadTask;
    final boolean silent;
    final Collection tracks;

    ProgressListener(PlayerLoadTask loadTask, boolean silent, Collection trackLists) {
        this.loadTask = loadTask;
        this.silent = silent;
        this.tracks = trackLists;
    }

    @Override
    public void onProgress(long current, long total, int percent) {
        if (!this.silent) {
            if (track == null) {
                // The reported track is the first track of the first PlaylistTracks in the
                // collection, looked up once; an empty collection or empty track list makes next
                // throw here.
                track = (MusicTrack) ((PlaylistTracks) this.tracks.iterator().next()).tracks.iterator().next();
            }
            // throttles progress updates
            if (this.slotAllocator == null) {
                this.slotAllocator = new ProgressSnap(20);
            }
            int allocatedProgress = this.slotAllocator.progress(percent);
            // A negative value from the snap means this percent is skipped rather than published.
            if (allocatedProgress >= 0) {
                this.loadTask.publishTrackProgress(track, allocatedProgress, 0, 0);
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return this.loadTask.isCancelled();
    }
}
