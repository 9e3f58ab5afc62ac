package com.lanberen.hlplib.loader;

/**
 * LoaderTask checks for null callbacks before invoking any of these methods.
 */
public interface LoaderCallbacks extends ProgressCallback {
	void onLoadStarted(LoaderSource loader);

	void onLoadFailed(LoaderSource loader, Exception error);

	void onLoadSucceeded(LoaderSource loader, Object result);
}
