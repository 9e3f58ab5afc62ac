/*
 * Sorts legacy preview cache files newest first by last-modified time, so that eviction keeps the
 * most recently touched files.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.File;
import java.util.Comparator;

class LegacyFileAgeComparator implements Comparator {
    final LegacyPreviewDownloadTask owner;

    LegacyFileAgeComparator(LegacyPreviewDownloadTask task) {
        owner = task;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((File)o1, (File)o2);
    }

    public int compareByModified(File lhs, File rhs) {
        // The swapped arguments make a later timestamp compare as smaller, so it sorts first.
        return AndroidUtils.compareLongs(rhs.lastModified(), lhs.lastModified());
    }
}
