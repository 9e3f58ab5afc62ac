/*
 * Sorts preview cache files newest first by last-modified time, so that eviction keeps the most
 * recently touched files.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {
    final PreviewDownloadTask owner;

    FileAgeComparator(PreviewDownloadTask task) {
        owner = task;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((File)o1, (File)o2);
    }

    public int compareByModified(File lhs, File rhs) {
        // The arguments are swapped, so a later timestamp gives a negative result and sorts first.
        return AndroidUtils.compareLongs(rhs.lastModified(), lhs.lastModified());
    }
}
