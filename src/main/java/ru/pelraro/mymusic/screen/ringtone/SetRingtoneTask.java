/*
 * Runs in the background to make a clip file the device's default ringtone. It copies the file
 * into the public Ringtones directory, builds a media-store row for the copy, removes any older
 * row for the same path, inserts the new row and hands the returned content URI to
 * RingtoneManager. The order matters: the size column reads the finished copy's length, and the
 * default can only be set from the URI the insert returns. Every failure reaches the caller as an
 * IOException from doBackground.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanberen.hlplib.threading.AsyncTaskManager;
import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.mymusic.api.model.MusicTrack;

/**
 * Copies the cut clip into the public Ringtones folder under the entered title, registers it in the
 * media store as a ringtone and makes it the phone's default ringtone.
 */
class SetRingtoneTask extends AsyncTaskManager.ManagedAsyncTask {
	private final Context mContext;
	private final File mFile;
	private final MusicTrack mTrack;
	private final String mTitle;

	SetRingtoneTask(Context context, File file, MusicTrack track, String title) {
		// The application context is kept, so the task holds no reference to the activity that
		// started it while it runs in the background.
		mContext = context.getApplicationContext();
		mFile = file;
		mTrack = track;
		mTitle = title;
	}

	@Override
	protected Object doBackground(Object... params) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
		// mkdirs is tried only when the directory is missing, and its false result becomes a
		// FileNotFoundException, which is an IOException like every other failure here.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new FileNotFoundException("Could not create directory: " + dir);
		}
		// FileOutputStream truncates an existing file, so a second clip saved under the same
		// converted title overwrites the first.
		File ringtone = new File(dir, Utils.stringToFileName(mTitle) + ".mp3");
		InputStream in = new BufferedInputStream(new FileInputStream(mFile));
		try {
			// The output is opened inside the outer try, so the input stream is still closed if
			// creating the target file throws.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(ringtone));
			try {
				AndroidUtils.copyStream(in, out);
				out.flush();
			} finally {
				Utils.closeCloseable(out);
			}
		} finally {
			Utils.closeCloseable(in);
		}

		String path = ringtone.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, mTitle);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		// Read after both streams are closed, so the length is that of the complete copy.
		values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
		values.put(MediaStore.Audio.AudioColumns.ARTIST, mTrack.artist);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		ContentResolver resolver = mContext.getContentResolver();
		// The audio table is chosen from the path, so the delete and the insert below work on the
		// same table.
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		// An entry left for the same file by an earlier run is replaced.
		resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		Uri uri = resolver.insert(contentUri, values);
		if (uri == null) {
			throw new IOException("Could not register ringtone: " + path);
		}
		// This writes the system default-ringtone setting and succeeds only when the app may
		// modify system settings.
		RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
		return null;
	}
}
