/*
 * Starts the fragment's player once preparation finishes, first seeking forward to make up for the
 * time preparation took, then runs the progress timer.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener {
	final RingtoneFragment fragment;
	final int seekOffset;
	final long startTime;

	SeekOnPreparedListener(RingtoneFragment fragment, int seekOffset, long startTime) {
		this.fragment = fragment;
		this.seekOffset = seekOffset;
		this.startTime = startTime;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// startTime must come from elapsedRealtimeNanos on API 17 and up and from elapsedRealtime
		// below that. For example, a seekOffset of 5000 with 120 ms elapsed seeks to 5150. An
		// offset of zero or less skips the seek.
		if (seekOffset > 0) {
			int delta;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				delta = (int) Math.round(((double) SystemClock.elapsedRealtimeNanos() - startTime) / 1000000D);
			} else {
				delta = (int) (SystemClock.elapsedRealtime() - startTime);
			}

			fragment.mPlayer.seekTo(delta + seekOffset + 30);
		}
		fragment.mPlayer.start();
		fragment.mProgressTimer.run();
	}
}
