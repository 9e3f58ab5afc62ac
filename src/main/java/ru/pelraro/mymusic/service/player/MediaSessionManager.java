/*
 * Keeps a MediaSessionCompat in step with PlayerController2. updateSessionState reads the player
 * status, creates or releases the session, publishes state and position, and starts an
 * asynchronous MetadataUpdateTask for artist, title and artwork. activate and deactivate are
 * guarded by the active flag, so repeated calls do nothing, and mediaSession is non-null exactly
 * while active is true. MediaSessionCallback routes incoming commands back to the player field.
 */
package ru.pelraro.mymusic.service.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import ru.pelraro.mymusic.utils.UiUtils;

class MediaSessionManager {
	private final Context context;
	final PlayerController2 player;

	private MediaSessionCompat mediaSession;
	private boolean active;

	public MediaSessionManager(Context context, PlayerController2 player) {
		// The application context is kept, so the session outlives no shorter-lived context it was
		// given.
		this.context = context.getApplicationContext();
		this.player = player;
	}

	// draws the stub artwork picked for the title, half the smaller screen side
	static Bitmap loadArtwork(Context context, String title) {
		// On a 1080 by 1920 screen the square side is 1080 / 2 = 540 pixels.
		int size = Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels) / 2;
		Drawable stub = ContextCompat.getDrawable(context, UiUtils.pickBgBig(title));
		stub.setBounds(0, 0, size, size);
		// RGB_565 takes two bytes per pixel, so 540 x 540 needs 583,200 bytes.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
		stub.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void activate() {
		if (active) {
			return;
		}
		active = true;
		Intent ev = new Intent(Intent.ACTION_MEDIA_BUTTON, null, context, MediaButtonEventReceiver.class);
		// Media button broadcasts are aimed at MediaButtonEventReceiver; both that component and
		// this pending intent go to the session constructor.
		PendingIntent buttonReceiverIntent = PendingIntent.getBroadcast(context, 0, ev, 0);

		ComponentName r = new ComponentName(context, MediaButtonEventReceiver.class);
		mediaSession = new MediaSessionCompat(context, "MwMusic", r, buttonReceiverIntent);
		mediaSession.setCallback(new MediaSessionCallback(this));
		// The session can now receive transport controls and media buttons, but it is made active
		// only at the end of updateSessionState.
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
	}

	public void deactivate() {
		if (!active) {
			return;
		}
		active = false;
		// The session is deactivated before release, and the field is cleared so a later activate
		// builds a fresh one.
		mediaSession.setActive(false);
		mediaSession.release();
		mediaSession = null;
	}

	public void updateSessionState() {
		PlayerState state = player.getPlayerStatus();
		// A stopped player releases the session. Any other status creates the session if needed
		// and then refreshes it.
		if (state == PlayerState.STOPPED) {
			deactivate();
		} else {
			activate();
			PlaybackState progress = player.getProgress();

			PlaybackStateCompat.Builder sessionState = new PlaybackStateCompat.Builder();
			// stop, pause, play, rewind, previous, next and play/pause
			sessionState.setActions(575L);

			// STOPPED never reaches this switch because of the check above. Statuses other than
			// PAUSED and PLAYING leave the builder's state at its default.
			switch (state) {
				case STOPPED:
					sessionState.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f);
					break;
				case PAUSED:
					sessionState.setState(PlaybackStateCompat.STATE_PAUSED, progress.getPosition(), 1.0f);
					break;
				case PLAYING:
					sessionState.setState(PlaybackStateCompat.STATE_PLAYING, progress.getPosition(), 1.0f);
					break;
				default:
					break;
			}

			mediaSession.setPlaybackState(sessionState.build());

			// Pending metadata work tied to this session is cancelled before the new task is
			// started.
			MetadataUpdateTask.cancel(mediaSession);
			PlayerTrack track = progress.getTrack();
			// With no track, the task gets null URL, artist and title. Otherwise it gets the
			// display strings and the large cover URL.
			if (track == null) {
				MetadataUpdateTask.execute(mediaSession, new MetadataUpdateTask(context, null, null, null));
			} else {
				String artist = track.getDisplayArtist(context).toString();
				String title = track.getDisplayTitle(context).toString();
				MetadataUpdateTask.execute(mediaSession, new MetadataUpdateTask(context, track.coverUrlBig, artist, title));
			}
			// Activation comes after state and task are set up. MetadataUpdateTask applies nothing
			// while the session is inactive.
			mediaSession.setActive(true);
		}
	}
}
