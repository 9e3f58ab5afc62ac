/*
 * Forwards full data changes from the inner adapter so the wrapping adapter recomputes its rows,
 * footer included.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;

class PrefetchDataObserver extends RecyclerView.AdapterDataObserver {
    final PrefetchFooterAdapter adapter;

    PrefetchDataObserver(PrefetchFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }
}
