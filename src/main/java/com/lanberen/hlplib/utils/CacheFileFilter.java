/*
 * Accepts only files whose name suffix FileCache.typeOf maps to FileKind.CACHE.
 */
package com.lanberen.hlplib.utils;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return FileCache.typeOf(file) == FileKind.CACHE;
    }
}
