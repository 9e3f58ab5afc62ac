/*
 * Re-evaluates the owning list fragment's visible mode whenever its adapter reports a change, and
 * animates the switch only when the view is attached to a window.
 */
package ru.pelraro.mymusic.base;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
    final LegacyListFragment fragment;

    AdapterChangeObserver(LegacyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        if (this.fragment.getView() != null) {
            this.fragment.updateVisibleMode(this.fragment.getView().getWindowToken() != null);
        }
    }
}
