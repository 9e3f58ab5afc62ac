/*
 * RecyclerView adapter for a flat, filterable list of users, without grouping. getFriends picks
 * the filtered list when PeopleAdapterNewFilter has published one, and count, binding and the
 * prefetcher all read through it. Each row opens that user's profile when tapped, via a listener
 * created once per holder.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanberen.hlplib.utils.Utils;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.MwUtils.Plurals;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.widget.AvatarImageView;

public class PeopleAdapterNew extends RecyclerView.Adapter<PeopleAdapterNew.Holder> implements Filterable {
    /**
     * Full list. PeopleAdapterNewFilter scans it directly, whatever filter is active.
     */
    final List mFriends;
    List mFriendsFiltered;

    private final Prefetcher mPrefetcher;
    private final int mAvatarSize;

    private PeopleAdapterNewFilter mFilter;

    public PeopleAdapterNew(Context context, List friends) {
        mFriends = friends;

        // Count and items come through getItemCount and getFriend, so prefetching follows the
        // filtered list.
        mPrefetcher = Prefetcher.createUserListPrefetcher(context, new Prefetcher.PrefetcherInterface() {
            @Override
            public int getCount() {
                return PeopleAdapterNew.this.getItemCount();
            }

            @Override
            public UserInfo getItem(int position) {
                return PeopleAdapterNew.this.getFriend(position);
            }
        });

        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.user_list_icon_size);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_people_new, parent, false));
        // The listener is attached once when the holder is created. It reads holder.userInfo at
        // tap time rather than capturing a user.
        holder.itemView.setOnClickListener(new PeopleAdapterNewOnUserClickListener(this, holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UserInfo item = getFriend(position);
        item.prepare();

        // Must be updated on every bind, so a recycled holder opens the user it now shows.
        holder.userInfo = item;

        holder.avatarImage.load(item, mAvatarSize);
        holder.nameText.setText(item.fullName);
        holder.tracksCounter.setText(Plurals.getTracks(item.audioCount));

        if (mPrefetcher != null) {
            mPrefetcher.prefetchAfter(position);
        }

        // Top divider only on row 0 and bottom divider only on the last row of the list being
        // shown.
        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.bottomDivider.setVisibility(position == (getFriends().size() - 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return getFriends().size();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new PeopleAdapterNewFilter(this);
        }

        return mFilter;
    }

    public boolean isFiltered() {
        return mFriendsFiltered != null;
    }

    final UserInfo getFriend(int i) {
        return (UserInfo) getFriends().get(i);
    }

    private List getFriends() {
        return isFiltered() ? mFriendsFiltered : mFriends;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Initializers run after super(view) has set itemView, so these lookups find the row's
         * children.
         */
        public final AvatarImageView avatarImage = (AvatarImageView) findViewById(R.id.avatar_image);
        public final TextView nameText = (TextView) findViewById(R.id.name_text);
        public final TextView tracksCounter = (TextView) findViewById(R.id.tracks_counter);
        public final View topDivider = findViewById(R.id.top_divider);
        public final View bottomDivider = findViewById(R.id.bottom_divider);

        public UserInfo userInfo;

        public Holder(View view) {
            super(view);
        }

        public View findViewById(int id) {
            return (View) Utils.checkedCast(itemView.findViewById(id));
        }
    }
}
