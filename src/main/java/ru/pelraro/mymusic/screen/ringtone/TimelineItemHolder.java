/*
 * Shows one timeline label. bindTime formats a time in seconds as m:ss, or as h:mm:ss from one
 * hour up, keeps the raw value in position and sets the cell width.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

class TimelineItemHolder extends RecyclerView.ViewHolder {
	private final View itemView;
	private final TextView timeText;
	int position;

	public TimelineItemHolder(RingtoneFragment fragment, View itemView) {
		super(itemView);
		this.fragment = fragment;
		this.itemView = itemView;
		this.timeText = (TextView) this.itemView.findViewById(R.id.text_timeline);
	}

	public void bindTime(int time, int width) {
		position = time;
		StringBuilder sb = new StringBuilder();
		// Example: 3725 writes "1:", then the 125 s left pad the minutes to "1:02:", then "05"
		// gives 1:02:05. A time of 125 alone gives 2:05.
		if (time >= 3600) {
			sb.append(time / 3600).append(':');
			time %= 3600;
			if (time < 600) {
				sb.append('0');
			}
		}
		sb.append(time / 60).append(':');

		time %= 60;
		if (time < 10) {
			sb.append('0');
		}
		sb.append(time);
		timeText.setText(sb.toString());

		// Recycled views already have params, so only their width changes; a new view gets
		// wrap-content params.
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
