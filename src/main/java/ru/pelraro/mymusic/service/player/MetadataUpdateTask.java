/*
 * Loads artwork for a media session in the background through ImageLoadTask, then writes artist,
 * title and that bitmap as session metadata. decodeBitmap falls back to a generated stub when
 * loading fails or yields nothing. showBitmap then hands the result to applyMetadata.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.lanberen.hlplib.utils.ImageLoadTask;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

class MetadataUpdateTask extends ImageLoadTask<MediaSessionCompat> {
	private final Context context;
	private final String artist;
	private final String title;

	MetadataUpdateTask(Context context, String artworkUrl, String artist, String title) {
		super(context, 0, 0, artworkUrl, 0, 0, false, false);
		this.context = context.getApplicationContext();
		this.artist = artist;
		this.title = title;
		// Artist and title are added to the base key, so two tasks with the same URL but different
		// text get different keys.
		setKey(getKey(), artist, title);
	}

	@Override
	protected void showResource(MediaSessionCompat view, int progress) {
	}

	@Override
	protected void showBitmap(MediaSessionCompat view, Bitmap result, boolean success) {
		applyMetadata(view, result);
	}

	@Override
	protected Bitmap decodeBitmap() {
		Bitmap result = null;
		try {
			// Any throwable from loading, errors included, is reported and then swallowed, so a
			// bitmap can still be produced.
			result = super.decodeBitmap();
		} catch (Throwable e) {
			AppUtils.reportException(e);
		}
		if (result == null) {
			// Whether the load threw or returned null, the title-based stub from
			// MediaSessionManager is drawn instead.
			result = MediaSessionManager.loadArtwork(context, title);
		}
		return result;
	}

	private void applyMetadata(MediaSessionCompat view, Bitmap result) {
		// The load finishes later than the request, so metadata is dropped if the session is not
		// active by then.
		if (!view.isActive()) {
			return;
		}
		AppLog.debug("PlayerService", "Player", "updateMetadata", "artist", artist, "title", title, "bitmap", result);
		MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
				.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist)
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
		if (result != null && !result.isRecycled()) {
			// A bitmap whose getConfig() is null is first copied to ARGB_8888. A recycled bitmap
			// is left out, and only the text is set.
			metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, result.getConfig() == null ? result.copy(Bitmap.Config.ARGB_8888, false) : result);
		}
		view.setMetadata(metadata.build());
	}
}
