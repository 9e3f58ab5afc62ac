/*
 * Mutable snapshot of the current track: its duration, playback position and buffering percentage.
 * Setters are package-private, so only the player package updates it, and others read it through
 * the getters.
 */
package ru.pelraro.mymusic.service.player;

public class TrackInfo {
	private PlayerTrack mTrack;
	private int mDuration;
	private int mPosition;
	private int mBufferingPercent;
	
	TrackInfo() {
		clear();
	}

	public PlayerTrack getTrack() {
		return mTrack;
	}

	void setTrack(PlayerTrack track) {
		mTrack = track;
	}

	void clear() {
		mTrack = null;
		mDuration = 0;
		mPosition = 0;
		mBufferingPercent = 0;
	}

	public boolean hasTrack() {
		return mTrack != null;
	}
	
	public int getDuration() {
		return mDuration;
	}

	void setDuration(int duration) {
		mDuration = duration;
	}

	public int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}
	
	public int getPositionPercent() {
		// The widening to long keeps position*100 from overflowing int. For example, 90000 of
		// 180000 gives 50. A duration of zero or less yields 0 instead of dividing by zero.
		return mDuration > 0 ? (int) ((long) mPosition * 100 / mDuration) : 0;
	}

	public int getBufferingPercent() {
		return mBufferingPercent;
	}

	void setBufferingPercent(int bufferingPercent) {
		mBufferingPercent = bufferingPercent;
	}
}
