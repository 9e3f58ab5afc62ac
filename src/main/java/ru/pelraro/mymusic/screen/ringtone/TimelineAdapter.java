/*
 * Feeds the ringtone timeline list. setDuration turns a track length into a count of ten-second
 * cells, and each position maps to a view type that is also the layout inflated for it. Position 0
 * is a spacer whose width is fragment.MATH.padding(). After it come labelled full cells, one
 * partial cell for the leftover seconds and a final labelled end cell. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on this mapping, because binding casts the
 * holder by position.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;

class TimelineAdapter extends RecyclerView.Adapter {
	public static final int HEAD_POSITION = 0;
	private int itemCount;
	private int lastDigit;

	public void setDuration(int duration) {
		// For 125400 ms: seconds is 125, itemCount is 3 + 12 = 15 and lastDigit is 5. Positions 1
		// to 12 are labelled 0 to 110 s, 13 is the partial cell and 14 reads 125 s. Before the
		// first call the count is 0 and nothing is shown.
		int seconds = duration / 1000;
		itemCount = 3 + seconds / 10;
		lastDigit = seconds % 10;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == HEAD_POSITION) {
			return 0;
		} else {
			// Positions are counted from the end: the second to last is the partial cell, the last
			// is the end cell, and every position in between is a full cell.
			switch (itemCount - position) {
				case 2:
					return R.layout.ringtone_timeline_last_item;
				case 1:
					return R.layout.ringtone_timeline_tail;
				default:
					return R.layout.ringtone_timeline_item;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			// Full cells and the end cell both use TimelineItemHolder. Only the partial cell gets
			// a TimelineTailHolder, and type 0 falls through to the spacer.
			case R.layout.ringtone_timeline_item:
			case R.layout.ringtone_timeline_tail:
				return new TimelineItemHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(viewType, parent, false));
			case R.layout.ringtone_timeline_last_item:
				return new TimelineTailHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(viewType, parent, false));
			default:
				return createEmptyViewHolder();
		}
	}

	@android.support.annotation.NonNull
	private RecyclerView.ViewHolder createEmptyViewHolder() {
		View view = new View(fragment.getActivity());
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int width = fragment.MATH.padding();
		// A newly made View has no layout params, so the first branch builds full-height params
		// with the padding width.
		if (layoutParams == null) {
			layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			layoutParams.width = width;
		}
		view.setLayoutParams(layoutParams);
		return new EmptyViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position == HEAD_POSITION) {
			return;
		}
		switch (itemCount - position) {
			// The partial cell's width is the leftover seconds' share of a full cell, less one dp.
			// A lastDigit of 5 gives half of mTimelineItemWidth minus mOneDp.
			case 2:
				((TimelineTailHolder) holder).bindWidth(itemCount, (int) ((lastDigit * fragment.mTimelineItemWidth / 10) - fragment.mOneDp));
				break;
			// The end cell shows the total length in seconds, (itemCount - 3) * 10 + lastDigit,
			// and takes the padding width.
			case 1:
				((TimelineItemHolder) holder).bindTime((itemCount - 3) * 10 + lastDigit, fragment.MATH.padding());
				break;
			default:
				((TimelineItemHolder) holder).bindTime((position - 1) * 10, fragment.mTimelineItemWidth);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	TimelineAdapter(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	final RingtoneFragment fragment;
}
