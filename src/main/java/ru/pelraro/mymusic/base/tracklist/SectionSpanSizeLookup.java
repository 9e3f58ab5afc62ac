/*
 * Gives GridLayoutManager span sizes for a SectionedAdapter: item rows use their section's
 * viewType field, and header rows use the value passed here.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.GridLayoutManager;

/**
 * View span size lookup on a sectioned adapter
 */
public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionedAdapter adapter;
    private final int viewType;

    public SectionSpanSizeLookup(SectionedAdapter adapter, int viewType) {
        this.adapter = adapter;
        this.viewType = viewType;
    }

    @Override
    public int getSpanSize(int position) {
        // updateSection rewrites the adapter's shared currentSection and sectionPosition, which
        // must be read right after it.
        adapter.updateSection(position);
        return adapter.sectionPosition >= 0 ? adapter.currentSection.viewType : this.viewType;
    }
}
