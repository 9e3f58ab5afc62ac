/*
 * A RecyclerView adapter for a list of users with optional filtering by name. It keeps the full
 * list in items and, once a FriendsFilter has published results, the matching subset in
 * filteredItems. Every count, lookup and divider decision goes through getVisibleItems, which
 * picks the subset whenever it is non-null. Binding also asks a user prefetcher to load ahead of
 * the bound position, and the prefetcher reads that same visible list through FriendsDataSource.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.PluralStrings;
import ru.pelraro.mymusic.utils.PrefetchManager;

public class FriendsAdapter2 extends RecyclerView.Adapter<FriendViewHolder> implements Filterable {
    private final PrefetchManager preloader;
    private final int avatarSize;

    final List<?> items;

    List<?> filteredItems;

    private FriendsFilter filter;

    public FriendsAdapter2(Context context, List<?> items) {
        this.items = items;

        // The data source reads back through this adapter, so prefetching follows the filtered
        // list while a filter is active.
        preloader = PrefetchManager.createUserPrefetcher(context, new FriendsDataSource(this));
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.mw_friend_music_avatar_size);
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FriendViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_new, parent, false);
        FriendViewHolder holder = new FriendViewHolder(view);
        // The listener receives the holder rather than a fixed user, and the holder's user field
        // is reassigned on every bind.
        holder.itemView.setOnClickListener(new FriendClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        UserInfo user = getItem(position);
        user.prepare();
        holder.user = user;
        holder.avatarView.load(user, avatarSize);

        holder.nameView.setText(user.name);
        holder.tracksCounter.setText(PluralStrings.getAudioTracksText(user.tracksCount));

        // prefetchAfter is called with every bound position, so scrolling keeps pulling in users
        // beyond the one shown.
        if (preloader != null) {
            preloader.prefetchAfter(position);
        }

        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Only the first row shows a top divider and only the last visible row shows a bottom one.
        // In three rows, row 0 gets the top divider and row 2 the bottom one; a single row gets
        // both.
        holder.bottomDivider.setVisibility(position == getVisibleItems().size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return getVisibleItems().size();
    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new FriendsFilter(this);
        }
        return filter;
    }

    /**
     * Filtering means only that a non-null list has been published; an empty result still counts
     * as filtering and shows no rows.
     */
    public boolean isFiltering() {
        return filteredItems != null;
    }

    /**
     * The cast assumes the visible list holds UserInfo objects.
     */
    final UserInfo getItem(int position) {
        return (UserInfo) getVisibleItems().get(position);
    }

    private List<?> getVisibleItems() {
        return isFiltering() ? filteredItems : items;
    }
}
