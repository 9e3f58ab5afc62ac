/*
 * Keeps an Android media session in step with the Player so the system and headsets can see and
 * control playback. update() reads the player state. STOPPED tears the session down; any other
 * state creates the session if needed, publishes a playback state and starts a cover-load task
 * that writes artist, title and artwork as session metadata. SessionCallback sends transport
 * controls and headset-button presses back into Player calls through the helper's mPlayer. init()
 * and release() are guarded by mInitialized, so repeated calls do nothing and mSession is non-null
 * only between them.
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
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.lanberen.hlplib.utils.GraphicUtils;

import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.UiUtils;

class MediaSessionHelper {
    private final Context mContext;
    /**
     * True from init() until release(); update() relies on this so it can call init() on every
     * change without creating a second session.
     */
    private boolean mInitialized;
    private MediaSessionCompat mSession;

    /**
     * Package-private so SessionCallback can reach the player through its helper reference.
     */
    final Player mPlayer;

    public MediaSessionHelper(Context context, Player player) {
        // Keeps the application context, not the caller's, because the session outlives any single
        // screen.
        mContext = context.getApplicationContext();
        mPlayer = player;
    }

    public void init() {
        if (mInitialized)
            return;
        mInitialized = true;

        // Media-button broadcasts are aimed explicitly at MediaButtonEventReceiver; the compat
        // session gets both the component and the pending intent for the button routing it sets
        // up.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null, mContext, MediaButtonEventReceiver.class);
        PendingIntent mbrIntent = PendingIntent.getBroadcast(mContext, 0, mediaButtonIntent, 0);
        ComponentName eventReceiverName = new ComponentName(mContext, MediaButtonEventReceiver.class);
        mSession = new MediaSessionCompat(mContext, "MwMusic", eventReceiverName, mbrIntent);
        mSession.setCallback(new SessionCallback(this));
        // Without these flags the session would not receive button presses or transport controls,
        // and SessionCallback would never be called.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    public void release() {
        if (!mInitialized)
            return;
        mInitialized = false;
        // Deactivated before release, and mSession is cleared so the next non-stopped update()
        // builds a fresh session through init().
        mSession.setActive(false);
        mSession.release();
        mSession = null;
    }

    /**
     * Call after every player change. For example, PAUSED at position 42000 publishes STATE_PAUSED
     * at 42000 with speed 1.0 and then reloads the cover and metadata.
     */
    public void update() {
        PlayerState playerState = mPlayer.getState();

        if (playerState == PlayerState.STOPPED) {
            release();
        }
        else {
            init();

            TrackInfo info = mPlayer.getTrackInfo();

            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
            // The same action set is published in every state, so controllers always show play,
            // pause, skip and rewind.
            builder.setActions(
                    PlaybackStateCompat.ACTION_STOP |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_REWIND |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE);
            switch (playerState) {
                case PLAYING:
                    builder.setState(PlaybackStateCompat.STATE_PLAYING, info.getPosition(), 1.0f);
                    break;
                case PAUSED:
                    builder.setState(PlaybackStateCompat.STATE_PAUSED, info.getPosition(), 1.0f);
                    break;
                case STOPPED:
                    builder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f);
                    break;
            }
            mSession.setPlaybackState(builder.build());

            // Drop any cover still loading for the previous track
            CoverLoadTaskLollipop.cancel(mSession);

            // A null track still gets a task, with null URL, artist and title, so the session's
            // metadata is replaced rather than left on the previous track.
            PlayerTrack track = info.getTrack();

            if (track == null) {
                CoverLoadTaskLollipop.load(mSession, new CoverLoadTaskLollipop(mContext, null, null, null));
            } else {
                String artist = track.getDisplayArtist(mContext).toString();
                String title = track.getDisplayTitle(mContext).toString();

                CoverLoadTaskLollipop.load(mSession, new CoverLoadTaskLollipop(mContext, track.coverUrlBig, artist, title));
            }
            // updateMetadata writes only to an active session, so a cover task that finishes after
            // release() has deactivated it changes nothing.
            mSession.setActive(true);
        }
    }

    /**
     * Builds a square placeholder whose side is half the shorter screen side. For example,
     * 1080x1920 gives 540x540. The drawable is chosen by pickBgBig from the key, and RGB_565 is
     * used because the cover needs no alpha.
     */
    static Bitmap generateDefaultCover(Context context, String key) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
        Drawable drawable = ContextCompat.getDrawable(context, UiUtils
                .pickBgBig(key));
        drawable.setBounds(0, 0, size, size);
        Bitmap coverBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        drawable.draw(new Canvas(coverBitmap));
        return coverBitmap;
    }

    /**
     * Image-load task whose target is a media session, not a view. The loaded bitmap, or a
     * generated fallback, goes through setImageBitmap into updateMetadata together with the artist
     * and title captured at creation.
     */
    static class CoverLoadTaskLollipop extends GraphicUtils.ImageLoadTask<MediaSessionCompat> {
        private final Context mContext;
        private final String mTitle;
        private final String mArtist;

        CoverLoadTaskLollipop(Context context, String coverUrl, String artist, String title) {
            super(context, 0, 0, coverUrl, 0, 0, false, false);
            mContext = context.getApplicationContext();
            mArtist = artist;
            mTitle = title;
            // Extends the base key with artist and title, so tasks for different tracks differ
            // even when their cover URLs match.
            setKey(getKey(), artist, title);
        }

        @Override
        protected void setImageBitmap(MediaSessionCompat object, Bitmap bitmap, boolean isPlaceholder) {
            updateMetadata(object, bitmap);
        }

        /**
         * Resource placeholders are ignored; only bitmaps ever reach the session.
         */
        @Override
        protected void setImageResource(MediaSessionCompat object, int resId) {
        }

        @Override
        protected Bitmap loadData() {
            Bitmap coverBitmap = null;
            try {
                // Any Throwable from loading is reported and then treated like a missing bitmap,
                // so a failed download still produces artwork.
                coverBitmap = super.loadData();
            } catch (Throwable throwable) {
                MwUtils.handleException(throwable);
            }
            if (coverBitmap == null) {
                // The fallback is keyed by title, the same key Notifications uses for its
                // placeholder resource.
                coverBitmap = MediaSessionHelper.generateDefaultCover(mContext, mTitle);
            }
            return coverBitmap;
        }

        private void updateMetadata(MediaSessionCompat session, Bitmap coverBitmap) {
            if (session.isActive()) {
                MwLog.dd("PlayerService", "Player", "updateMetadata", "artist", mArtist,
                        "title", mTitle, "bitmap", coverBitmap);

                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mArtist);
                // The artist is written under both artist keys.
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, mArtist);
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle);
                // A recycled bitmap is left out, but artist and title are still published.
                if (coverBitmap != null && !coverBitmap.isRecycled()) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, coverBitmap);
                }

                session.setMetadata(builder.build());
            }
        }
    }

    /**
     * Each callback calls super first and then forwards to the helper's Player. seekTo narrows the
     * position to int, so positions above Integer.MAX_VALUE would wrap.
     */
    static class SessionCallback extends MediaSessionCompat.Callback {
        final MediaSessionHelper helper;

        SessionCallback(MediaSessionHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean onMediaButtonEvent(Intent event) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(event.getAction())) {
                KeyEvent keyEvent = event.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only key-down is handled, so one press and release acts once.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            // Headset hook: a double click skips to the next track, and a single
                            // click toggles pause. Returning true consumes the event; every other
                            // key falls through to super, which maps it to callbacks such as
                            // onPlay.
                            if (MediaButtonEventReceiver.isDoubleClick()) {
                                helper.mPlayer.playNext();
                            } else {
                                helper.mPlayer.toggleResumePause();
                            }
                            return true;
                    }
                }
            }

            return super.onMediaButtonEvent(event);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            helper.mPlayer.resume();
        }

        @Override
        public void onPause() {
            super.onPause();
            helper.mPlayer.pause();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            helper.mPlayer.playNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            helper.mPlayer.playPrev();
        }

        @Override
        public void onRewind() {
            super.onRewind();
            helper.mPlayer.rewind();
        }

        @Override
        public void onStop() {
            super.onStop();
            helper.mPlayer.stop();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            helper.mPlayer.seekTo((int) pos);
        }
    }
}
