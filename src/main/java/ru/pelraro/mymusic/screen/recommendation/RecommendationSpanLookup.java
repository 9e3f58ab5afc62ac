/*
 * Grid span rule: playlist cells take one column and every other row spans all screen.columnCount
 * columns. With columnCount 3, that puts three playlists on each row.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.GridLayoutManager;

class RecommendationSpanLookup extends GridLayoutManager.SpanSizeLookup {
	final RecommendationsFragment screen;

	RecommendationSpanLookup(RecommendationsFragment screen) {
		this.screen = screen;
	}

	@Override
	public int getSpanSize(int position) {
		// Positions index screen.items, so that list must match the adapter's.
		return screen.items.get(position) instanceof PlaylistItem ? 1 : screen.columnCount;
	}
}
