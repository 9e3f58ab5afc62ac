package com.lanberen.hlplib.loader;

/**
 * Every method is a no-op. Subclass it and override only the callbacks you need.
 */
public class LoaderCallbacksAdapter implements LoaderCallbacks {
	@Override
	public void onLoadStarted(LoaderSource loader) {
	}

	@Override
	public void onLoadFailed(LoaderSource loader, Exception error) {
	}

	@Override
	public void onLoadSucceeded(LoaderSource loader, Object result) {
	}

	@Override
	public void onProgress(LoaderSource loader, long progress, long maximum,
			int percent, boolean foreground) {
	}
}
