/*
 * Gives the loading and error rows of a PrefetchFooterAdapter the fixed spanSize in a grid, and
 * leaves every other row to the fallback lookup, or one span when there is none.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.GridLayoutManager;

/**
 * Распространяет spanSize на pending и error items
 */
public class PrefetchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final PrefetchFooterAdapter prefetchAdapter;
    private final GridLayoutManager.SpanSizeLookup fallbackLookup;
    private final int spanSize;

    public PrefetchSpanSizeLookup(PrefetchFooterAdapter prefetchAdapter, int spanSize, GridLayoutManager.SpanSizeLookup fallbackLookup) {
        this.prefetchAdapter = prefetchAdapter;
        this.spanSize = spanSize;
        this.fallbackLookup = fallbackLookup;
    }

    @Override
    public int getSpanSize(int position) {
        // Without an adapter every row goes to the fallback.
        return prefetchAdapter != null && (prefetchAdapter.isPendingPosition(position) || prefetchAdapter.isErrorPosition(position)) ?
                spanSize : fallbackLookup == null ? 1 : fallbackLookup.getSpanSize(position);
    }
}
