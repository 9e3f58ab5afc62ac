/*
 * Keeps a SyncView in the manager's live set only while its view is attached to a window, so sync
 * messages refresh only attached views.
 */
package ru.pelraro.mymusic.sync;

import android.view.View;

class SyncAttachListener implements View.OnAttachStateChangeListener {
	final SyncManager manager;
	private final SyncView syncView;

	public SyncAttachListener(SyncManager manager, SyncView syncView) {
		this.manager = manager;
		this.syncView = syncView;
	}

	@Override
	public void onViewAttachedToWindow(View view) {
		manager.syncViews.add(syncView);
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		manager.syncViews.remove(syncView);
	}
}
