package ru.pelraro.mymusic.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sticky group headers for a sectioned list.
 */
public final class StickyListViewWrapper {

    private StickyListViewWrapper() {
    }

    /**
     * Supplies the header view of a group (section), recycling convertView when given.
     */
    public interface StickyGroupsProvider {
        View getGroupView(int section, View convertView, ViewGroup parent);
    }
}
