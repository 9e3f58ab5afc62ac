/*
 * Callbacks through which the audio player reports its repeat choice, track end, position,
 * duration, buffering and errors.
 */
package ru.pelraro.mymusic.service.player;

public interface PlaybackListener {
	boolean shouldRepeat();

	void onTrackEnded();

	void onProgress(int position);

	void onDurationChanged(int duration);

	void onBuffering(int progress);

	void onPlaybackError(int what, int extra);
}
