package ru.pelraro.mymusic.api.model;

import com.lanberen.hlplib.http.download.ProgressListener;

class PlaylistProgressListener implements ProgressListener {
    final Playlist playlist;

    PlaylistProgressListener(Playlist playlist) {
        this.playlist = playlist;
    }

    // Cancels when the running thread has been interrupted
    @Override
    public boolean isCancelled() {
        // isInterrupted() leaves the flag set, so every check after an interrupt
        // returns true.
        return Thread.currentThread().isInterrupted();
    }

    @Override
    public void onProgress(long progress, long total, int request) {
    }
}
