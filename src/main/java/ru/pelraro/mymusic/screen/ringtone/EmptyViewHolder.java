/*
 * Holds a bare spacer view for the timeline list's head position, together with the adapter that
 * created it.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyViewHolder extends RecyclerView.ViewHolder {
	final TimelineAdapter adapter;

	EmptyViewHolder(TimelineAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}
}
