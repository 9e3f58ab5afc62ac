/*
 * Handles the delayed sync message on the main thread. Under the manager's lock, it gives each
 * pending item a cached or newly created result, pushes it to every registered view showing an
 * item with the same key, and then empties the pending set.
 */
package ru.pelraro.mymusic.sync;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;

class SyncHandlerCallback implements Handler.Callback {
	final SyncManager manager;

	SyncHandlerCallback(SyncManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			boolean hasHit;
			synchronized (manager) {
				Iterator iMi = manager.pendingItems.iterator();
				while (iMi.hasNext()) {
					SyncItem item = (SyncItem) iMi.next();
					String cacheKey = manager.cacheKey(item.getKey());
					SyncResult result = manager.cache.getResult(cacheKey);
					if (result == null) {
						// The first item with a given key creates the result and caches it, so
						// later items with that key, even in the same batch, share one instance.
						result = item.createResult();
						manager.cache.put(cacheKey, result);
					}
					item.setValue(result);
					Iterator iSi = manager.syncViews.iterator();
					while (iSi.hasNext()) {
						SyncView syncView = (SyncView) iSi.next();
						SyncItem target = syncView.getItem();
						// TextUtils.equals also treats two null keys as a match.
						if (target != null && TextUtils.equals(target.getKey(), item.getKey())) {
							target.applyValue(result);
							syncView.refresh();
						}
					}
				}
				manager.pendingItems.clear();
				hasHit = true;
			}
			// Returns true only for code 1, the one SyncManager posts; other codes fall through to
			// the handler's default handling.
			return hasHit;
		}
		return false;
	}
}
