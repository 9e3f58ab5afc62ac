/*
 * Tries to delete every entry in the ringtone cache directory on a background worker, with
 * doInBackground handing off to deleteFiles.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.content.Context;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;

class ClearCacheTask extends AsyncWorker {
	private final Context appContext;

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteFiles((Void[]) params);
	}

	public ClearCacheTask(Context context) {
		appContext = context.getApplicationContext();
	}

	protected Void deleteFiles(Void... params) {
		File ringtoneDir = RingtoneFragment.getCacheDir(appContext);
		// A null cache directory means there is nothing to clear. Non-empty subdirectories stay,
		// because File.delete fails on them.
		if (ringtoneDir != null) {
			for (File file : ringtoneDir.listFiles()) {
				file.delete();
			}
		}
		return null;
	}
}
