/*
 * Relays data-set change and invalidation callbacks to the held EndlessAdapter, so whatever this
 * observer watches also refreshes the endless list.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final EndlessAdapter adapter;


    AdapterDataObserver(EndlessAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
