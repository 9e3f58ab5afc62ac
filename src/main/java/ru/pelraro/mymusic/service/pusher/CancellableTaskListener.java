package ru.pelraro.mymusic.service.pusher;

import com.lanberen.hlplib.http.progress.ProgressListener;

/**
 * Lets a bitmap download stop when the worker thread is interrupted.
 */
class CancellableTaskListener implements ProgressListener {
    final PusherService service;

    CancellableTaskListener(PusherService service) {
        this.service = service;
    }

    @Override
    public boolean isCancelled() {
        // Thread.interrupted() also clears the flag, so only the first check after an interrupt
        // returns true.
        return Thread.interrupted();
    }

    @Override
    public void onProgress(long done, long total, int progress) {

    }
}
