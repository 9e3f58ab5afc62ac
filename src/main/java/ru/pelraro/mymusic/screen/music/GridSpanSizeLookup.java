/*
 * Grid span lookup that asks the playlist adapter for each position's span size, so the adapter
 * alone decides column widths.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final PlaylistAdapter adapter;

    GridSpanSizeLookup(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getSpanSize(position);
    }
}
