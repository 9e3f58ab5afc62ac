/*
 * List entry of view type 3 that holds tracks. Binding passes them to its PlaylistsMoreViewHolder
 * and shows the more button only when they exceed the fragment's column count.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

class MoreButtonItem implements ListItem {
	final RecommendationsFragment screen;
	private final ArrayList tracks;

	public MoreButtonItem(RecommendationsFragment screen, ArrayList tracks) {
		this.screen = screen;
		this.tracks = tracks;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		PlaylistsMoreViewHolder h = (PlaylistsMoreViewHolder) holder;
		// With columnCount 2, two tracks fit one row and hide the button, while three show it.
		h.moreButton.setVisibility(tracks.size() <= screen.columnCount ? View.GONE : View.VISIBLE);
		h.setTracks(tracks);
	}

	@Override
	public int getViewType() {
		return 3;
	}
}
