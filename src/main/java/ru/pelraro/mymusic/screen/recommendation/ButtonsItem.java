/*
 * List entry of view type 7 for the button row; each bind attaches click listeners to its holder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

class ButtonsItem implements ListItem {
	final RecommendationsFragment screen;

	ButtonsItem(RecommendationsFragment screen) {
		this.screen = screen;
	}

	@Override
	public int getViewType() {
		// Used as an index into the adapter's factory array.
		return 7;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		((ButtonsViewHolder) holder).bindListeners();
	}
}
