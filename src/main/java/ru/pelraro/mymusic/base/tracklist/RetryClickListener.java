/*
 * Handles the error row's retry button by posting a load through the adapter, under the same
 * checks as prefetching during binding.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PrefetchFooterAdapter adapter;

    RetryClickListener(PrefetchFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.shouldLoadMore()) {
            adapter.scheduleLoad();
        }
    }
}
