/*
 * Forwards progress to the owning task only when ProgressSnap, built with 10, returns a
 * non-negative position, and it publishes that position in place of the raw percent.
 */
package com.lanberen.hlplib.loader;

import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.utils.ProgressSnap;

class ThrottledProgress implements ProgressListener2 {
	final DialogLoadTask owner;
	private final ProgressSnap throttle;
	private final boolean foreground;

	ThrottledProgress(DialogLoadTask owner, boolean foreground) {
		this.owner = owner;
		this.foreground = foreground;
		this.throttle = new ProgressSnap(10);
	}

	@Override
	public void onProgress(long progress, long maximum, int percent) {
		int position = throttle.progress(percent);
		// A negative result means nothing is published for this report.
		if (position >= 0)
			owner
					.publishProgress(new ProgressInfo(progress, maximum, position,
							foreground));
	}
}
