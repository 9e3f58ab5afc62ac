/*
 * List entry of view type 1 that carries a list of items. Binding hands the list to its holder and
 * shows the more button only when there are more than three.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

class ClusterItem implements ListItem {
	final RecommendationsFragment screen;
	private final ArrayList items;

	public ClusterItem(RecommendationsFragment screen, ArrayList items) {
		this.screen = screen;
		this.items = items;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		MoreButtonViewHolder h = (MoreButtonViewHolder) holder;
		// For example, three items hide the button and four show it.
		h.moreButton.setVisibility(items.size() <= 3 ? View.GONE : View.VISIBLE);
		h.setTracks(items);
	}

	@Override
	public int getViewType() {
		return 1;
	}
}
