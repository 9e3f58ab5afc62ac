package com.lanberen.hlplib.threading;

import com.lanberen.hlplib.tasks.TargetTask;

import java.io.IOException;

/**
 * Target-bound loading (see TargetTask) described by its steps: a memory-cache lookup, preparing
 * the target, loading in the background, storing in the memory cache and updating the target.
 */
public abstract class LazyLoadTask<T> extends TargetTask<Object> {

    @Override
    protected abstract String getKey();

    /**
     * The target is taken over by this task.
     */
    protected abstract void initTarget(Object target);

    /**
     * The target shows its loading state until the data is there.
     */
    protected abstract void resetTarget(Object target);

    protected abstract void updateTarget(Object target, T value, boolean fromMemoryCache);

    protected abstract T getFromMemoryCache();

    /**
     * Runs off the UI thread.
     */
    protected abstract T loadData() throws IOException;

    protected abstract void putToMemoryCache(T value);

    protected void updateProgress(Object target, Object... progress) {
    }

    @Override
    protected Object getCachedResult() {
        return getFromMemoryCache();
    }

    @Override
    protected Object doInBackground() throws IOException {
        return loadData();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void cacheResult(Object result) {
        putToMemoryCache((T) result);
    }

    @Override
    protected void onPreExecute(Object target) {
        initTarget(target);
        resetTarget(target);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object target, Object result, boolean fromCache) {
        updateTarget(target, (T) result, fromCache);
    }

    @Override
    protected void onProgressUpdate(Object target, Object... progress) {
        updateProgress(target, progress);
    }
}
