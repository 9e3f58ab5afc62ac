/*
 * When the media player reaches the end of its source, hands control back to the fragment's
 * restartPlaying.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingtoneFragment fragment;

	PlaybackCompletionListener(RingtoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		fragment.restartPlaying();
	}
}
