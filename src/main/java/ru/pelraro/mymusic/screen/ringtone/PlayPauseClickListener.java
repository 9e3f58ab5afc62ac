/*
 * Toggles preview playback. An existing fragment player is released; otherwise a short file is
 * played, but only if makeSmallFile succeeds. The views refresh in either case.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final RingtoneFragment fragment;

	PlayPauseClickListener(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.mPlayer != null) {
			fragment.releasePlayer();
		} else if (fragment.makeSmallFile()) {
			fragment.playFile(fragment.mFileSmall);
		}
		fragment.updateViews();
	}
}
