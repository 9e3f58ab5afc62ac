/*
 * Accepts every file name except those ending in .tmp, when listing saved track files.
 */
package ru.pelraro.mymusic.service.player;

import java.io.File;
import java.io.FilenameFilter;

final class TempFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return !filename.endsWith(".tmp");
    }
}
