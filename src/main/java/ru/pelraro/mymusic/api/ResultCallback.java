package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

/**
 * Callback of a request that may answer twice (see OfflineFirstRunner): first with the cached
 * result (onCachedResult), then with the fresh one (onLoadSucceeded). Both pass on to onResult and
 * onSuccess. Once either has come, the callback counts as completed, so a later failure need not be
 * shown over data already on screen.
 */
public class ResultCallback<T> extends LoaderCallbacksAdapter<T> {

    private boolean completed;

    public void onCachedResult(LoaderSource loaderSource, T result) {
        completed = true;
        onResult(loaderSource, result);
    }

    @Override
    public void onLoadSucceeded(LoaderSource<T> loaderSource, T result) {
        super.onLoadSucceeded(loaderSource, result);
        completed = true;
        onResult(loaderSource, result);
    }

    public void onResult(LoaderSource loaderSource, T result) {
        onSuccess(loaderSource, result);
    }

    public void onSuccess(LoaderSource loaderSource, T result) {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
