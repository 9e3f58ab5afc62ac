/*
 * Gives each header row its own span size in a GridLayoutManager and every other row a span of
 * one, using the wrapper's lookup by position.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAdapterWrapper adapter;

    public HeaderSpanSizeLookup(HeaderAdapterWrapper adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        HeaderItem header = adapter.findByPosition(position);
        if (header == null) {
            return 1;
        } else {
            return header.spanSize;
        }
    }

}
