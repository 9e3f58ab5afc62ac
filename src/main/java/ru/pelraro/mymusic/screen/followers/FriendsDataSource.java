/*
 * Adapts FriendsAdapter2 to PrefetchSource by forwarding the count and position lookups to the
 * adapter's visible list. Prefetching therefore covers only the filtered rows while a filter is
 * active, and all rows otherwise.
 */
package ru.pelraro.mymusic.screen.followers;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.PrefetchSource;

class FriendsDataSource implements PrefetchSource {

    final FriendsAdapter2 adapter;

    FriendsDataSource(FriendsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    public UserInfo getUser(int position) {
        return adapter.getItem(position);
    }
}
