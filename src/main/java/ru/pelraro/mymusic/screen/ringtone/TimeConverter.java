/*
 * Converts between timeline pixels and milliseconds, with the range seeker's width standing for 30
 * seconds, and works out the padding that centres the seeker in the list.
 */
package ru.pelraro.mymusic.screen.ringtone;

final class TimeConverter {
	final RingtoneFragment fragment;

	TimeConverter(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	public int getStartPadding() {
		return (fragment.mRecyclerView.getWidth() - fragment.mRingtoneRangeSeekerWidth) / 2;
	}

	public int msToPixels(int ms) {
		// With a 600 px seeker, 1000 ms gives 1000 * 600 / 30000 = 20 px. Multiplying before
		// dividing keeps integer precision.
		return ms * fragment.mRingtoneRangeSeekerWidth / 30000;
	}

	public int pixelsToMs(int pixels) {
		return pixels * 30000 / fragment.mRingtoneRangeSeekerWidth;
	}
}
