/*
 * Background cleanup of one FileCache group directory. It runs while holding the FileCache.class
 * monitor, so it cannot interleave with readCache or writeCache. It first checks every payload
 * file against its expiry file, then deletes each file that ExpiredFileFilter selects.
 */
package com.lanberen.hlplib.utils;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;
import java.util.List;

final class ExpiredCleanupTask extends AsyncWorker {

    final File directory;

    ExpiredCleanupTask(File directory) {
        this.directory = directory;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Void[]) params);
    }

    protected Void runInBackground(Void... params) {
        synchronized (FileCache.class) {
            removeExpired();
            removeStale();
        }
        return null;
    }

    private void removeExpired() {
        /** Value of 'timeToLive' does not matter here */
        for (File cacheFile : FileCache.listFilesFiltered(directory, new CacheFileFilter())) {
            // Called only for the deletions isValid performs on expired or incomplete entries.
            FileCache.isValid(cacheFile, FileCache.typedFile(cacheFile, FileKind.TTL), -1);
        }
    }

    private void removeStale() {
        List<File> allTtlFiles = FileCache.listFilesFiltered(directory, new ExpiredFileFilter(this));
        for (File ttlFile : allTtlFiles) {
            // A null payload argument makes deleteEntry remove only the selected file.
            FileCache.deleteEntry(null, ttlFile);
        }
    }
}
