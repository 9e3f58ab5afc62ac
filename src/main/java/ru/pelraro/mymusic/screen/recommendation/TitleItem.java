/*
 * List entry of view type 0 that writes its stored title into a TitleViewHolder on each bind.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

class TitleItem implements ListItem {
	final RecommendationsFragment screen;
	private final CharSequence title;

	TitleItem(RecommendationsFragment screen, CharSequence title) {
		this.screen = screen;
		this.title = title;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		((TitleViewHolder) holder).setTitle(title);
	}

	@Override
	public int getViewType() {
		// Indexes the adapter's factory array.
		return 0;
	}
}
