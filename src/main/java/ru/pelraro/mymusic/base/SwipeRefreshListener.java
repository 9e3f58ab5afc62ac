/*
 * Forwards a swipe-to-refresh gesture to the fragment's onRefresh with isLocal true, unlike
 * reload2, which passes false.
 */
package ru.pelraro.mymusic.base;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ListStateFragment fragment;

    SwipeRefreshListener(ListStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onRefresh(true);
    }
}
