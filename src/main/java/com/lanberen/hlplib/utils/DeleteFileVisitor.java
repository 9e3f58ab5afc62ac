/*
 * Deletes each file passed to visit; ClearCacheTask hands it to FileCache.forEachFile to empty a
 * cache directory.
 */
package com.lanberen.hlplib.utils;

import java.io.File;

class DeleteFileVisitor implements FileVisitor {

    /**
     * The task.
     */
    final ClearCacheTask task;


    DeleteFileVisitor(ClearCacheTask owner) {
        this.task = owner;
    }


    @Override
    public void visit(File file) {
        file.delete();
    }

}
