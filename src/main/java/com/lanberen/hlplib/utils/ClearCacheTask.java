/*
 * Deletes, on an AsyncWorker background thread, each file that FileCache.forEachFile visits in the
 * given directory.
 */
package com.lanberen.hlplib.utils;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;

final class ClearCacheTask extends AsyncWorker {
    /**
     * The directory.
     */
    final File directory;


    ClearCacheTask(File directory) {
        this.directory = directory;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] params) {
        return clearFiles((Void[]) params);
    }


    protected Void clearFiles(Void... params) {
        // Holding the FileCache class lock keeps the deletion from interleaving with other code
        // that locks on the same class.
        synchronized (FileCache.class) {
            FileCache.forEachFile(directory, new DeleteFileVisitor(this));
        }
        return null;
    }

}
