/*
 * Bridges download progress into an ImageLoadTask: each report's index goes through a ProgressSnap
 * of 10, and only non-negative results are published as Integer progress.
 */
package com.lanberen.hlplib.utils;

import com.lanberen.hlplib.net.http.DownloadListener;

class ImageTaskCallback implements DownloadListener {
    final ImageLoadTask task;
    private final ProgressSnap allocator;

    ImageTaskCallback(ImageLoadTask task) {
        this.task = task;
        allocator = new ProgressSnap(10);
    }

    @Override
    public void onProgress(long downloaded,
                           long total,
                           int index) {
        int slot = allocator.progress(index);
        if (slot >= 0)
            task.publishProgress((Object)slot);
    }

    /**
     * Mirrors the task's cancellation so the listener's caller can stop early.
     */
    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
