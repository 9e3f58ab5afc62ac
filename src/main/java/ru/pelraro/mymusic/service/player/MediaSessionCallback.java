/*
 * Maps media session commands and headset button presses onto the player held by the owning
 * MediaSessionManager. Each transport callback first calls the base method and then the matching
 * player action. Skip-to-next is mapped to playFromStart.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

class MediaSessionCallback extends MediaSessionCompat.Callback {
	final MediaSessionManager manager;

	MediaSessionCallback(MediaSessionManager manager) {
		this.manager = manager;
	}


	@Override
	public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
			KeyEvent ev = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only the key-down half of a press is acted on, so one press is not handled twice.
			// Key-up events, other actions and other keys fall through to the default handling.
			if (ev != null && ev.getAction() == KeyEvent.ACTION_DOWN) {
				switch (ev.getKeyCode()) {
					case KeyEvent.KEYCODE_HEADSETHOOK:
						// A headset hook press that MediaButtonEventReceiver sees as a double
						// click restarts playback; a single press toggles play and pause.
						// Returning true skips the default handling of the key.
						if (MediaButtonEventReceiver.isDoubleClick()) {
							manager.player.playFromStart();
						} else {
							manager.player.togglePlayPause();
						}
						return true;
				}
			}
		}
		return super.onMediaButtonEvent(mediaButtonEvent);
	}

	@Override
	public void onPlay() {
		super.onPlay();
		manager.player.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.player.pause();
	}

	@Override
	public void onSkipToNext() {
		super.onSkipToNext();
		manager.player.playFromStart();
	}

	@Override
	public void onSkipToPrevious() {
		super.onSkipToPrevious();
		manager.player.playPrevious();
	}

	@Override
	public void onRewind() {
		super.onRewind();
		manager.player.seekToStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		manager.player.stop();
	}

	@Override
	public void onSeekTo(long pos) {
		super.onSeekTo(pos);
		// The long position is cast to int, so values above Integer.MAX_VALUE wrap around.
		manager.player.seekTo((int) pos);
	}

}
