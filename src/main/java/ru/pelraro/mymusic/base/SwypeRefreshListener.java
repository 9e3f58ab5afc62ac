/*
 * Forwards a pull-to-refresh gesture to the fragment's onRefresh, passing true to mark it as a
 * swipe.
 */
package ru.pelraro.mymusic.base;

import android.support.v4.widget.SwipeRefreshLayout;

class SwypeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final StatefulRecyclerFragment fragment;

    SwypeRefreshListener(StatefulRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onRefresh(true);
    }
}
