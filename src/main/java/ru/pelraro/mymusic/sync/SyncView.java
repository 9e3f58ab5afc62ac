/*
 * Exposes a view, its current sync item and a refresh hook to SyncManager.
 */
package ru.pelraro.mymusic.sync;

import android.view.View;

public interface SyncView {
	public abstract View getView();

	public abstract SyncItem getItem();

	public abstract void refresh();
}
