/*
 * List row with view type 6 and nothing to bind; the fragment's seventh factory builds a
 * TopHitsHeaderViewHolder for it.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

class SpacerItem implements ListItem {
	final RecommendationsFragment owner;

	SpacerItem(RecommendationsFragment recommendationsFragment) {
		this.owner = recommendationsFragment;
	}

	@Override
	public int getViewType() {
		return 6;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
	}
}
