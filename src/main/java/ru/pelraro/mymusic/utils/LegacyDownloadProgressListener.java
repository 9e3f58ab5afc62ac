/*
 * Connects the file downloader to a legacy preview download task, ignoring progress and answering
 * the cancelled check from that task.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.http.download.DownloadListener;

class LegacyDownloadProgressListener implements DownloadListener {
    final LegacyPreviewDownloadTask task;

    LegacyDownloadProgressListener(LegacyPreviewDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long doneBytes, long totalBytes, int i) {
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
