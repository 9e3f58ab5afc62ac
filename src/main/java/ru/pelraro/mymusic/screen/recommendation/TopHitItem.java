/*
 * List entry of view type 5 with no data of its own; binding makes the TopHitViewHolder read its
 * current state from the fragment.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

class TopHitItem implements ListItem {
	final RecommendationsFragment screen;

	TopHitItem(RecommendationsFragment screen) {
		this.screen = screen;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		((TopHitViewHolder) holder).bind();
	}

	@Override
	public int getViewType() {
		return 5;
	}
}
