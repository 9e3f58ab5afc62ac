/*
 * Accepts TTL files whose matching CACHE file, as resolved by FileCache.typedFile, does not exist,
 * meaning TTL files left without cached data.
 */
package com.lanberen.hlplib.utils;

import java.io.File;
import java.io.FileFilter;

class ExpiredFileFilter implements FileFilter {
    /**
     * The owner.
     */
    final ExpiredCleanupTask owner;

    ExpiredFileFilter(ExpiredCleanupTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return FileCache.typeOf(file) == FileKind.TTL && !FileCache.typedFile(file, FileKind.CACHE).exists();
    }
}
