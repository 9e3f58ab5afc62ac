/*
 * Connects the file downloader to a preview download task: progress reports are ignored, while the
 * cancelled check is answered from the owning task.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.http.download.DownloadListener;

class DownloadProgressListener implements DownloadListener {
    final PreviewDownloadTask task;

    DownloadProgressListener(PreviewDownloadTask task) {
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
