/*
 * Holder for a header row inflated from the top-hits header layout; it keeps the fragment and
 * binds nothing.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TopHitsHeaderViewHolder extends RecyclerView.ViewHolder {
	final RecommendationsFragment owner;

	public TopHitsHeaderViewHolder(RecommendationsFragment recommendationsFragment, View itemView) {
		super(itemView);
		this.owner = recommendationsFragment;
	}
}
