/*
 * Implements every loader callback with an empty body, so a subclass overrides only the events it
 * needs and ignores all the others.
 */
package com.lanberen.hlplib.loader;

public class LoaderCallbacksAdapter<T> implements LoaderCallbacks<T> {
	@Override
	public void onLoadCancelled(LoaderSource<T> loader) {
	}

	@Override
	public void onLoadFailed(LoaderSource<T> loader, Exception error) {
	}

	@Override
	public void onLoadSucceeded(LoaderSource<T> loader, T result) {
	}

	@Override
	public void onProgress(LoaderSource loader, long progress, long maximum,
			int percent, boolean foreground) {
	}
}
