/*
 * Reports how a loader ended: it was cancelled, it failed with an exception, or it succeeded with
 * a typed result.
 */
package com.lanberen.hlplib.loader;

public interface LoaderCallbacks<T> extends ProgressCallback {
	void onLoadCancelled(LoaderSource<T> loader);

	void onLoadFailed(LoaderSource<T> loader, Exception error);

	void onLoadSucceeded(LoaderSource<T> loader, T result);
}
