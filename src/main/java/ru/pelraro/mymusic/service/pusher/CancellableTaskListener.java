package ru.pelraro.mymusic.service.pusher;

import com.lanberen.hlplib.io.transfer.TransferCallback;

/**
 * Lets a bitmap download stop when the worker thread is interrupted.
 */
class CancellableTaskListener implements TransferCallback {
    final PusherService service;

    CancellableTaskListener(PusherService service) {
        this.service = service;
    }

    @Override
    public boolean isCancelled() {
        // isInterrupted() leaves the flag set, so every check after an interrupt
        // returns true.
        return Thread.currentThread().isInterrupted();
    }

    @Override
    public void onProgress(long done, long total, int progress) {

    }
}
