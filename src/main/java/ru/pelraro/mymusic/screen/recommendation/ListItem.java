/*
 * Contract for adapter rows: a view type that picks the holder factory, plus binding data into
 * that holder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

public interface ListItem {
	public abstract void bind(RecyclerView.ViewHolder holder);

	public abstract int getViewType();
}
