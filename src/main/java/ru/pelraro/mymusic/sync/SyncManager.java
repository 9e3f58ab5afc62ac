/*
 * Batches sync updates for views. Items queued through addPendingTarget or enqueueAll wait in a
 * set, and each call restarts a 100 ms main-thread message, so a burst of calls is handled once,
 * after the last. The static cache is shared by all managers, and keys are prefixed with the
 * runtime class name, so each subclass has its own namespace. Views join through registerView and
 * are held weakly.
 */
package ru.pelraro.mymusic.sync;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class SyncManager {
	private static final int MSG_SYNC = 1;
	static final SyncCache cache = new SyncCache();
	final Set syncViews;
	final Set pendingItems;
	private final Handler handler;

	public SyncManager() {
		handler = new Handler(Looper.getMainLooper(), new SyncHandlerCallback(this));
		// Backed by a WeakHashMap, so a SyncView no longer referenced elsewhere drops out even
		// without a detach.
		syncViews = Collections.newSetFromMap(new WeakHashMap());
		pendingItems = new HashSet();
	}

	public void registerView(SyncView view) {
		View attachView = view.getView();
		// isAttachedToWindow needs API 19. A view that is already attached would miss its attach
		// event and never join syncViews; on older versions no check is made.
		if (Build.VERSION.SDK_INT >= 19 && attachView.isAttachedToWindow()) {
			throw new IllegalStateException("Can't register SyncView because its view is already attached to window");
		}
		attachView.addOnAttachStateChangeListener(new SyncAttachListener(this, view));
	}

	public synchronized void addPendingTarget(SyncItem item) {
		pendingItems.add(item);
		handler.removeMessages(1);
		handler.sendMessageDelayed(Message.obtain(handler, 1), 100L);
	}

	public synchronized void enqueueAll(Collection collection) {
		pendingItems.addAll(collection);
		handler.removeMessages(1);
		handler.sendMessageDelayed(Message.obtain(handler, 1), 100L);
	}

	public synchronized void applyCachedValue(SyncItem target) {
		SyncResult res = cache.getResult(cacheKey(target.getKey()));
		if (res != null) {
			target.applyValue(res);
		}
	}

	String cacheKey(String key) {
		// In a subclass named a.b.C, key "42" becomes "a.b.C_42".
		return getClass().getName() + "_" + key;
	}
}
