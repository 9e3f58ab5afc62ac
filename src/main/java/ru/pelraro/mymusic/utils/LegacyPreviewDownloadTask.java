/*
 * Prepares preview files for a legacy preview player's track list in the background. It first
 * refreshes and reports the files already cached, then downloads the missing ones outward from the
 * start index, and finally trims the shared cache directory. Each cached file is published as a
 * track mid, which the owner receives through onTracksDownloaded and may play at once. Eviction
 * sits in a finally block, so it runs after a failed download pass as well, but only when the
 * cache directory is available.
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

class LegacyPreviewDownloadTask extends AsyncWorker {
    /**
     * Holds the same files as cacheFiles, for fast membership checks, because eviction must not
     * delete any of them.
     */
    private final Set cacheFileSet;
    final LegacyPreviewPlayer owner;
    private final List tracks;
    private final int startIndex;
    /**
     * Holds the cache file for each track, at the same index as in tracks.
     */
    private final List cacheFiles;

    public LegacyPreviewDownloadTask(LegacyPreviewPlayer player, List tracks, int startIndex) {
        owner = player;
        this.tracks = tracks;
        this.startIndex = startIndex;
        cacheFiles = new ArrayList(tracks.size());
        MusicTrack track;
        // The update clause adds each track's file after the body reads that track, which keeps
        // both lists aligned.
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
        // If the directory is missing and cannot be created, nothing is marked, downloaded or
        // evicted.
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
                // Touching an existing file makes it the newest, so eviction keeps it first.
                file.setLastModified(System.currentTimeMillis());
                downloadedIds.add(((MusicTrack)tracks.get(i)).mid);
            }
        }

        if (!downloadedIds.isEmpty()) {
            // All mids that are already cached go out in one progress report before any download
            // starts.
            publishProgress(downloadedIds.toArray(new String[downloadedIds.size()]));
        }
    }

    private void downloadMissing() {
        DownloadListener progressListener = new LegacyDownloadProgressListener(this);
        int backPos = startIndex;
        int forthPos = startIndex + 1;
        int endPos = tracks.size();
        // Скачивание поочерёдно назад и вперёд от стартового трека
        for (boolean fwd = false; backPos >= 0 || forthPos < endPos; fwd = !fwd) {
            // Picks from the two sides in turn and falls back to the other side once one is used
            // up; a start of 2 in 5 tracks visits 2, 3, 1, 4, 0.
            int pos = fwd ? forthPos >= endPos ? backPos : forthPos : backPos >= 0 ? backPos : forthPos;
            AppLog.debug("Samples", "downloadFiles", new Object[] {
                "index", Integer.valueOf(pos)
            });
            MusicTrack track = (MusicTrack)tracks.get(pos);
            File cacheFile = (File)cacheFiles.get(pos);
            if (!cacheFile.exists()) {
                try {
                    String playableLink = track.getPlayableLinkSample();
                    AppLog.debug("Samples", "downloadFile", new Object[] {
                        "url", playableLink
                    });
                    // Only a true result refreshes the timestamp and publishes the mid.
                    if (FileDownloader.download(owner.appContext, playableLink, cacheFile, false, progressListener)) {
                        cacheFile.setLastModified(System.currentTimeMillis());
                        publishProgress(new String[] { track.mid });
                    }
                }
                catch (Exception exc) {
                    // A failure is reported, and the loop moves on to the next track.
                    AppUtils.reportException(exc);
                }
            }
            // Advances whichever side was just used; when the forward side is spent, pos is
            // backPos, so backPos drops.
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
            Arrays.sort(files, new LegacyFileAgeComparator(this));
            long cacheSize = 0L;
            File candidates[] = files;
            int count = candidates.length;
            for (int index = 0; index < count; index++) {
                File file = candidates[index];
                // Adds sizes only while the running total is at most 10 MiB. With the newest files
                // at 6, 5 and 3 MiB, the total reaches 11 MiB at the second file, so the second
                // and third files are deleted unless they belong to the current list.
                if (cacheSize <= 0xa00000L)
                    cacheSize += file.length();
                // Files of the current list survive even past the limit, though their sizes still
                // count toward it.
                if (cacheSize > 0xa00000L && !cacheFileSet.contains(file))
                    file.delete();
            }

        }
    }
}
