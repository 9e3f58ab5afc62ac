/*
 * A LazyLoadTask whose hooks all do nothing and whose loadData and getFromMemoryCache return null,
 * so subclasses override only what they need and set the cache key through setKey.
 */
package com.lanberen.hlplib.threading;

import java.io.IOException;

@SuppressWarnings("UnusedParameters")
public class SimpleLazyLoadTask<T> extends LazyLoadTask<T> {
    private String mKey;

    @Override
    protected String getKey() {
        return mKey;
    }

    /**
     * Builds the key from the class name's hash followed by each part, joined by underscores; for
     * example, parts 5 and "a" give "<hash>_5_a". With no parts, the key is the hash alone.
     */
    protected void setKey(Object... parts) {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName().hashCode());
        for (Object part : parts) {
            sb.append('_');
            sb.append(part);
        }
        this.mKey = sb.toString();
    }

    protected void setKey(String key) {
        this.mKey = key;
    }

    @Override
    protected void initTarget(Object target) {

    }

    @Override
    protected void resetTarget(Object target) {

    }

    @Override
    protected void updateTarget(Object target, T value, boolean fromMemoryCache) {

    }

    @Override
    protected T getFromMemoryCache() {
        return null;
    }

    @Override
    protected T loadData() throws IOException {
        return null;
    }

    @Override
    protected void putToMemoryCache(T value) {

    }

    @Override
    protected void updateProgress(Object target, Object... progress) {

    }
}
