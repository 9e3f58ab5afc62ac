/*
 * Holds the partial timeline cell. bindWidth records the item count it is passed as position and
 * sets only the cell's width, reusing existing layout params or creating wrap-content ones.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class TimelineTailHolder extends RecyclerView.ViewHolder {
	private final View itemView;
	private int position;

	public TimelineTailHolder(RingtoneFragment fragment, View itemView) {
		super(itemView);
		this.fragment = fragment;
		this.itemView = itemView;
	}

	public void bindWidth(final int position, final int width) {
		this.position = position;

		ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = width;
		}
		itemView.setLayoutParams(layoutParams);
	}

	final RingtoneFragment fragment;
}
