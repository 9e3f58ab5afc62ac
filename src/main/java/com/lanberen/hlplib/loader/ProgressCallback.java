/*
 * Receives progress reports for a loader, giving the position, the maximum, the percent and a
 * foreground flag.
 */
package com.lanberen.hlplib.loader;

public interface ProgressCallback {
	void onProgress(LoaderSource loader, long progress, long maximum,
			int percent, boolean foreground);
}
