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
        // Thread.interrupted() also clears the flag, so only the first check after an interrupt
        // returns true.
        return Thread.interrupted();
    }

    @Override
    public void onProgress(long progress, long total, int request) {
    }
}
