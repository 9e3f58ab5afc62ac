/*
 * Exposes a FriendsAdapter's users as a PrefetchSource by forwarding the count and position
 * lookups to the adapter, so prefetching reads the same users the adapter reports.
 */
package ru.pelraro.mymusic.screen.followers;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.PrefetchSource;

class FollowersDataSource implements PrefetchSource {

    final FriendsAdapter adapter;

    FollowersDataSource(FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the UserInfo typed as Object, as the interface requires.
     */
    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    public UserInfo getUser(int position) {
        return adapter.getUser(position);
    }
}
