/*
 * Builds a RingtoneFile for a track in the background. It first makes sure a cached source copy
 * exists, then opens that copy with MediaPlayer to read its duration. The copy comes from the
 * track's saved local file when there is one, otherwise from a download of track.getLink(), and a
 * copy already in the cache is reused as is. When a result arrives through onCancelResult,
 * finishCreating deletes the source copy. TaskProgressListener ties the download to this task's
 * cancellation.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanberen.hlplib.net.download.Downloader;
import com.lanberen.hlplib.task.BackgroundTask;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.utils.AppUtils;

class CreateRingtoneTask extends BackgroundTask {
	private final Context appContext;
	private final MusicTrack track;

	@Override
	protected Object runInBackground(Object[] params) throws IOException {
		return createRingtoneFile((Void[]) params);
	}

	public CreateRingtoneTask(Context context, MusicTrack track) {
		appContext = context.getApplicationContext();
		this.track = track;
	}

	protected RingtoneFile createRingtoneFile(Void... params) throws IOException {
		// The cache name is the hash of track.mid plus .tmp, so a given track always maps to the
		// same file, and an existing file counts as already prepared.
		File sourceFile = new File(RingtoneFragment.getCacheDirOrThrow(appContext), AndroidUtils.hashString(track.mid) + ".tmp");
		if (!sourceFile.exists()) {
			if (track instanceof SavedTrack) {
				SavedTrack savedTrack = (SavedTrack) track;
				if (savedTrack.file.exists()) {
					InputStream is = new BufferedInputStream(new FileInputStream(savedTrack.file));
					try {
						boolean copied = false;
						OutputStream os = new BufferedOutputStream(new FileOutputStream(sourceFile));
						try {
							byte[] buffer = new byte[10240];
							int length;
							while ((length = is.read(buffer)) >= 0) {
								// Each byte read is inverted with XOR 0xff before it is written.
								// Only the first length bytes of the buffer hold data from this
								// read.
								for (int i = 0; i < length; i++) {
									buffer[i] ^= 0xff;
								}
								os.write(buffer, 0, length);
							}
							os.flush();
							copied = true;
						} finally {
							AndroidUtils.closeQuietly(os);
							// A partial copy must not stay behind, or the exists check above would
							// take it for a finished source on the next run.
							if (!copied) {
								sourceFile.delete();
							}
						}
					} finally {
						AndroidUtils.closeQuietly((Closeable) is);
					}
				}
			}

			// The file is still missing when the track is not a SavedTrack or its saved file is
			// gone, so the download is the fallback.
			if (!sourceFile.exists()) {
				TaskProgressListener progressListener = new TaskProgressListener(this);
				// A false result from the download yields a null RingtoneFile rather than an
				// exception.
				if (!Downloader.download(appContext, track.getLink(), sourceFile, false, progressListener)) {
					return null;
				}
			}
		}

		// The synchronous prepare must finish before getDuration can report a length. The release
		// in finally frees the player even when the source cannot be read.
		MediaPlayer player = new MediaPlayer();
		try {
			AppUtils.setPlayerSource(player, sourceFile);
			player.prepare();
			return new RingtoneFile(sourceFile, player.getDuration());
		} finally {
			player.release();
		}
	}

	/**
	 * Forwards to the base handler first, then drops the cached source, so a later run for the
	 * same track copies or downloads it again.
	 */
	protected void finishCreating(RingtoneFile result, Exception e) {
		super.onCancelResult(result, e);
		if (result != null) {
			// файл-источника больше не нужно хранить
			result.file.delete();
		}
	}

	@Override
	protected void onCancelResult(Object result, Exception e) {
		finishCreating((RingtoneFile) result, e);
	}
}
