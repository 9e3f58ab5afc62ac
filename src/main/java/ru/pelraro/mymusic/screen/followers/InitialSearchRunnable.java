/*
 * Posted after the list is created; when a query was restored and the search field is not marked
 * focused, it sets the margins to the page height.
 */
package ru.pelraro.mymusic.screen.followers;

import android.text.TextUtils;

class InitialSearchRunnable implements Runnable {

    final FriendListFragment fragment;

    InitialSearchRunnable(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!this.fragment.searchFocused && !TextUtils.isEmpty(this.fragment.searchQuery)) {
            this.fragment.setMargins(0, this.fragment.getPageHeight());
        }

    }
}
