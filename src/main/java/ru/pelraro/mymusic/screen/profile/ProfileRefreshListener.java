/*
 * Lets the swipe-refresh gesture drop the cached user and reload, so the next load asks for fresh
 * user info.
 */
package ru.pelraro.mymusic.screen.profile;

import android.support.v4.widget.SwipeRefreshLayout;

class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MyProfileFragment owner;

    ProfileRefreshListener(MyProfileFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRefresh() {
        this.owner.userInfo = null;
        this.owner.reload();
    }
}
