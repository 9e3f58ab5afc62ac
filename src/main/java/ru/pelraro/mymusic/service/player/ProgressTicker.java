/*
 * Reports the current playback position to the player's listener each time it runs, but only while
 * MediaPlayer is playing.
 */
package ru.pelraro.mymusic.service.player;

class ProgressTicker implements Runnable {
	final AudioPlayer player;

	ProgressTicker(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.mediaPlayer.isPlaying()) {
			player.listener.onProgress(player.mediaPlayer.getCurrentPosition());
		}
	}
}
