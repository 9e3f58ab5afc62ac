/*
 * Switches the fragment's empty area on every adapter data change. A filtered list with no rows
 * shows the no-match text without retry; anything else restores the default empty text, hides the
 * empty layout and shows retry. 8 and 0 are View.GONE and View.VISIBLE.
 */
package ru.pelraro.mymusic.screen.followers;

import android.database.DataSetObserver;

import ru.pelraro.mymusic.R;

class ListEmptyObserver extends DataSetObserver {

    final FriendListFragment fragment;

    ListEmptyObserver(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        FriendsAdapter adapter = this.fragment.getFriendsAdapter();
        if(adapter.isFiltered() && adapter.getCount() == 0) {
            this.fragment.setEmptyText(R.string.friends_search_empty);
            this.fragment.setRetryVisibility(8);
            this.fragment.emptyLayout.setVisibility(0);
        } else {
            this.fragment.showEmptyMessage();
            this.fragment.emptyLayout.setVisibility(8);
            this.fragment.setRetryVisibility(0);
        }

    }
}
