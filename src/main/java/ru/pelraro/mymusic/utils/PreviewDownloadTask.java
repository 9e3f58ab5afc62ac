/*
 * Prepares preview files for a preview player's track list in the background. It refreshes and
 * reports the already cached files, downloads the missing ones outward from the start index, and
 * then trims the shared cache directory. Each cached file is published as a mid, which the owner's
 * onTracksDownloaded records and may play at once. Eviction sits in a finally block, so a failed
 * download pass still trims the cache whenever the directory is available.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.http.download.DownloadListener;
import com.lanberen.hlplib.http.download.FileDownloader;
import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

class PreviewDownloadTask extends AsyncWorker {
    /**
     * Holds the same files as cacheFiles in a set, so eviction can quickly skip files of the
     * current list.
     */
    private final Set cacheFileSet;
    final PreviewPlayer owner;
    private final List tracks;
    private final int startIndex;
    /**
     * Holds each track's cache file, at the same index as the track.
     */
    private final List cacheFiles;

    public PreviewDownloadTask(PreviewPlayer player, List tracks, int startIndex) {
        owner = player;
        this.tracks = tracks;
        this.startIndex = startIndex;
        cacheFiles = new ArrayList(tracks.size());
        MusicTrack track;
        // Each track's file is added in the update clause after the body reads it, so the indexes
        // of both lists match.
        for (Iterator iter = tracks.iterator(); iter.hasNext(); 
                cacheFiles.add(owner.cacheFileForTrack(track))) {
            track = (MusicTrack)iter.next();
        }

        cacheFileSet = new HashSet(cacheFiles);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoad((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishDownloaded((String[]) values);
    }

    protected Void runInBackground(Void v[]) {
        // Without an existing or creatable cache directory, the task does nothing and returns.
        if (owner.cacheDir.exists() || owner.cacheDir.mkdirs()) {
            try {
                markRecentFiles();
                downloadMissing();
            }
            finally {
                evictOldFiles();
            }
        }
        return null;
    }

    protected void finishLoad(Void v) {
        super.onPostExecute(v);
        owner.onLoadFinished();
    }

    protected void publishDownloaded(String mids[]) {
        super.onProgressUpdate(mids);
        owner.onTracksDownloaded(mids);
    }

    private void markRecentFiles() {
        Set downloadedIds = new HashSet();
        for (int i = 0; i < tracks.size(); i++) {
            File file = (File)cacheFiles.get(i);
            if (file.exists()) {
                // Refreshed timestamps put files of the current list at the front of the
                // newest-first eviction order.
                file.setLastModified(System.currentTimeMillis());
                downloadedIds.add(((MusicTrack)tracks.get(i)).mid);
            }
        }

        if (!downloadedIds.isEmpty()) {
            // One report covers every file already present, so the owner can start playback before
            // any download runs.
            publishProgress(downloadedIds.toArray(new String[downloadedIds.size()]));
        }
    }

    private void downloadMissing() {
        DownloadListener progressListener = new DownloadProgressListener(this);
        int backPos = startIndex;
        int forthPos = startIndex + 1;
        int endPos = tracks.size();
        // Скачивание поочерёдно назад и вперёд от стартового трека
        for (boolean fwd = false; backPos >= 0 || forthPos < endPos; fwd = !fwd) {
            // Alternates between the two sides and uses the remaining side once one runs out;
            // starting at 0 of 3 visits 0, 1, 2.
            int pos = fwd ? forthPos >= endPos ? backPos : forthPos : backPos >= 0 ? backPos : forthPos;
            AppLog.debug(PreviewPlayer.LOG_TAG, "downloadFiles", new Object[] {
                "index", Integer.valueOf(pos)
            });
            MusicTrack track = (MusicTrack)tracks.get(pos);
            File cacheFile = (File)cacheFiles.get(pos);
            if (!cacheFile.exists()) {
                try {
                    String playableLink = track.getPlayableLinkSample();
                    AppLog.debug(PreviewPlayer.LOG_TAG, "downloadFile", new Object[] { "url", playableLink });
                    // Only a true result marks the file as new and publishes its mid.
                    if (FileDownloader.download(owner.appContext, playableLink, cacheFile, false, progressListener)) {
                        cacheFile.setLastModified(System.currentTimeMillis());
                        publishProgress(new String[] { track.mid });
                    }
                }
                catch (Exception exc) {
                    // A download error is reported, and the remaining tracks are still tried.
                    AppUtils.reportException(exc);
                }
            }
            // Moves the side that was just used; when pos fell back to backPos, backPos is the one
            // to drop.
            if (pos == forthPos)
                forthPos++;
            else
                backPos--;
        }

    }

    private void evictOldFiles() {
        File files[] = owner.cacheDir.listFiles();
        if (files != null) {
            // Самые новые файлы сохраняются в пределах 10 МБ, файлы текущего списка не удаляются
            Arrays.sort(files, new FileAgeComparator(this));
            long cacheSize = 0L;
            File candidates[] = files;
            int count = candidates.length;
            for (int index = 0; index < count; index++) {
                File file = candidates[index];
                // Sizes stop adding once the total exceeds 10 MiB; with newest files of 4, 4, 3
                // and 1 MiB, the third file pushes the total to 11 MiB, so the third and fourth
                // files go unless they belong to the current list.
                if (cacheSize <= 0xa00000L)
                    cacheSize += file.length();
                // Current-list files are never deleted here, yet their sizes still count toward
                // the limit.
                if (cacheSize > 0xa00000L && !cacheFileSet.contains(file))
                    file.delete();
            }

        }
    }
}
