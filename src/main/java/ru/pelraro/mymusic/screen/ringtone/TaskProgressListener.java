/*
 * Adapts CreateRingtoneTask to the downloader's listener. Progress reports are ignored, and
 * isCancelled mirrors the task's own cancellation state.
 */
package ru.pelraro.mymusic.screen.ringtone;

import com.lanberen.hlplib.net.download.DownloadListener;

class TaskProgressListener implements DownloadListener {
	final CreateRingtoneTask task;

	TaskProgressListener(CreateRingtoneTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long loaded, long length, int percents) {
	}

	@Override
	public boolean isCancelled() {
		return task.isCancelled();
	}
}
