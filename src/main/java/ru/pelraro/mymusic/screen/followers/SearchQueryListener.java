/*
 * Feeds search text into the friends adapter's filter. Submitting is left to default handling by
 * returning false. A text change is stored and filtered only while the fragment is visible to the
 * user and an adapter exists, and the method returns true only when it filtered.
 */
package ru.pelraro.mymusic.screen.followers;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final FriendListFragment fragment;

    SearchQueryListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(this.fragment.getUserVisibleHint()) {
            this.fragment.searchQuery = newText;
            FriendsAdapter adapter = this.fragment.getFriendsAdapter();
            if(adapter != null) {
                adapter.getFilter().filter(newText);
                return true;
            }
        }

        return false;
    }
}
