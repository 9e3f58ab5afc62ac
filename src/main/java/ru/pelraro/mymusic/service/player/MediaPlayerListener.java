/*
 * Routes MediaPlayer callbacks for one AudioPlayer into that player's PlaybackListener. Along the
 * way it reads and sets the player's shared prepared flag, state and progress ticking.
 */
package ru.pelraro.mymusic.service.player;

import android.media.MediaPlayer;

import ru.pelraro.mymusic.service.stats.RbCounter;

class MediaPlayerListener implements
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener {

	final AudioPlayer player;

	MediaPlayerListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		player.prepared = true;
		// Playback starts here only if play was already requested while preparation was pending;
		// otherwise the prepared player waits.
		if (player.state == PlayerState.PLAYING) {
			player.mediaPlayer.start();
			player.startProgress();
		}
		player.listener.onDurationChanged(player.mediaPlayer.getDuration());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With repeat on, the same track starts again and a counter tick is scheduled. Without
		// repeat, progress ticking stops and the end is reported.
		if (player.listener.shouldRepeat()) {
			player.mediaPlayer.start();
			RbCounter.schedule();
		} else {
			player.stopProgress();
			player.listener.onTrackEnded();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.stopProgress();
		player.listener.onPlaybackError(what, extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		player.listener.onBuffering(percent);
	}
}
