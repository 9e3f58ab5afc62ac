package com.lanberen.hlplib.loader;

/**
 * One progress report of a load: bytes done, bytes expected, the snapped percent, and whether it
 * is the request (foreground) or the response side.
 */
class ProgressInfo {
	final long progress;
	final long maximum;
	final int percent;
	final boolean foreground;

	ProgressInfo(long progress, long maximum, int percent, boolean foreground) {
		this.progress = progress;
		this.maximum = maximum;
		this.percent = percent;
		this.foreground = foreground;
	}
}
