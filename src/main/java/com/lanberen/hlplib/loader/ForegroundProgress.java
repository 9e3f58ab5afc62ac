/*
 * Adapts the HTTP progress listener to a ProgressCallback, passing each report on unchanged
 * together with the bound loader and a foreground flag of true.
 */
package com.lanberen.hlplib.loader;

import com.lanberen.hlplib.http.ProgressListener2;

final class ForegroundProgress implements ProgressListener2 {
	final ProgressCallback listener;
	final LoaderSource loader;

	ForegroundProgress(ProgressCallback listener, LoaderSource loader) {
		this.listener = listener;
		this.loader = loader;
	}

	@Override
	public void onProgress(long progress, long maximum, int percent) {
		listener.onProgress(loader, progress, maximum, percent, true);
	}
}
