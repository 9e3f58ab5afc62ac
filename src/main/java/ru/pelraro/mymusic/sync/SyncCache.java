/*
 * Holds up to 5000 sync results in an LRU cache keyed by string, with getResult casting entries
 * back to SyncResult.
 */
package ru.pelraro.mymusic.sync;

import android.util.LruCache;

import com.lanberen.hlplib.utils.AndroidUtils;

class SyncCache extends LruCache {
	public SyncCache() {
		super(5000);
	}

	public SyncResult getResult(String key) {
		return (SyncResult) AndroidUtils.identity(get(key));
	}
}
