/*
 * Handles both timeline scrolling and range seeker drags by asking the fragment to recompute the
 * selection and lay out the progress.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.support.v7.widget.RecyclerView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

class TimelineScrollListener extends RecyclerView.OnScrollListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
	int selectedMin;
	int selectedMax;

	TimelineScrollListener(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		fragment.onSelectionChanged();
		// With a positive mOneDp this expression is nonzero exactly when dx is, so only horizontal
		// movement lays out the progress again.
		if (dx * 1000 / (8.0f * fragment.mOneDp) != 0) {
			fragment.layoutProgress();
		}
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
		onRangeValuesChanged(bar, (Integer) minValue, (Integer) maxValue);
	}

	public void onRangeValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
		// A range is accepted only if it spans at least 4000 ms and ends within the track.
		// Otherwise the bar snaps back to the last accepted pair, which starts as 0 and 0. For
		// example, 1000 to 4500 spans only 3500 ms and is rejected.
		if (maxValue - minValue >= 4000 && maxValue <= fragment.duration()) {
			selectedMin = minValue;
			selectedMax = maxValue;

			fragment.onSelectionChanged();
			fragment.layoutProgress();
		} else {
			bar.setSelectedMinValue(selectedMin);
			bar.setSelectedMaxValue(selectedMax);
		}
	}

	final RingtoneFragment fragment;
}
