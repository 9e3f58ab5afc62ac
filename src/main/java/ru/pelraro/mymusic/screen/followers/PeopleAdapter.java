/*
 * Backs a list of users, either grouped into lettered sections or flat, with an optional name
 * filter. The constructor walks the friends once to build three section tables (letter to section,
 * section to first position, section labels). When the filter has published results,
 * mFriendsFiltered replaces mFriends for counting, binding and prefetching, and grouping is
 * switched off until the filter is cleared. The section tables are never rebuilt, so the friend
 * list must not grow while grouping is on.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanberen.hlplib.utils.BaseListAdapter;
import com.lanberen.hlplib.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.MwUtils.Plurals;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.widget.AvatarImageView;
import ru.pelraro.mymusic.widget.StickyListViewWrapper.StickyGroupsProvider;

public class PeopleAdapter extends BaseListAdapter implements Filterable, SectionIndexer, StickyGroupsProvider {
    /**
     * Full unfiltered list. PeopleAdapterFilter reads it directly, so a search always covers every
     * friend.
     */
    final List mFriends;
    private final boolean mGroupingEnabled;

    /**
     * Section tables, or null when grouping is off. For group chars A, A, B, C, C: this map is
     * {A:0, B:1, C:2}, the position list is [0, 2, 3] and the labels are ["A", "B", "C"].
     */
    private final Map mSectionByGroupChar;
    private final List mPositionBySection;
    private final String[] mGroups;
    private final Prefetcher mPrefetcher;
    private final int mAvatarSize;
    /**
     * Null means no filter is active. PeopleAdapterFilter.publishResults sets it on the UI side
     * and then refreshes the list.
     */
    List mFriendsFiltered;
    private PeopleAdapterFilter mFilter;

    public PeopleAdapter(Context context, List friends, boolean isGroupingEnabled) {
        mFriends = friends;
        mGroupingEnabled = isGroupingEnabled;

        // The callbacks go through getCount and getItem, so the prefetcher sees the filtered list
        // whenever a filter is active.
        mPrefetcher = Prefetcher.createUserListPrefetcher(context, new Prefetcher.PrefetcherInterface() {
            @Override
            public int getCount() {
                return PeopleAdapter.this.getCount();
            }

            @Override
            public UserInfo getItem(int position) {
                return PeopleAdapter.this.getItem(position);
            }
        });

        if (mGroupingEnabled) {
            mSectionByGroupChar = new HashMap<>();
            mPositionBySection = new ArrayList<>();
            final List groups = new ArrayList<>();
            // Starts at char zero, so the first friend opens section 0 unless its own group char
            // is zero.
            char previousGroupChar = 0;

            // One section per run of friends sharing the same group char
            for (int i = 0; i < friends.size(); i++) {
                // No filter exists yet at this point, so this reads mFriends.
                final char groupChar = getGroupCharByPosition(i);

                if (groupChar != previousGroupChar) {
                    previousGroupChar = groupChar;

                    // Sections come from runs of equal chars, so a sorted list is expected. If a
                    // char appears again after a different one, put overwrites the entry and the
                    // map points to the later section.
                    mSectionByGroupChar.put(groupChar, groups.size());
                    mPositionBySection.add(i);
                    groups.add(String.valueOf(groupChar));
                }
            }

            mGroups = (String[]) groups.toArray(new String[groups.size()]);
        } else {
            mSectionByGroupChar = null;
            mPositionBySection = null;
            mGroups = null;
        }

        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.user_list_icon_size);
    }

    @Override
    public int getCount() {
        return getFriends().size();
    }

    @Override
    public UserInfo getItem(int i) {
        return (UserInfo) getFriends().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids change whenever filtering reorders the visible list.
        return i;
    }

    @Override
    public Holder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_people, parent, false));
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        bindViewHolder(context, (Holder) holder, position);
    }

    public void bindViewHolder(Context context, Holder holder, int position) {
        final UserInfo item = getItem(position);
        item.prepare();

        // Only the first row of a section shows the letter. Later rows keep the header text
        // visible but empty, so the columns stay aligned. With the tables above, position 2 is in
        // section 1, which starts at 2, so it shows "B". Position 1 is in section 0, which starts
        // at 0, so it stays blank.
        if (isGroupingNeeded()) {
            final int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                holder.groupImage.setVisibility(View.GONE);
                holder.groupText.setVisibility(View.VISIBLE);
                holder.groupText.setText(mGroups[getSectionForPosition(position)]);
            } else {
                holder.groupImage.setVisibility(View.GONE);
                holder.groupText.setVisibility(View.VISIBLE);
                holder.groupText.setText(null);
            }
        } else {
            holder.groupImage.setVisibility(View.GONE);
            holder.groupText.setVisibility(View.GONE);
        }

        holder.avatarImage.load(item, mAvatarSize);
        holder.nameText.setText(item.fullName);
        holder.tracksCounter.setText(Plurals.getTracks(item.audioCount));

        if (mPrefetcher != null) {
            mPrefetcher.prefetchAfter(position);
        }

        // Top divider only on row 0 and bottom divider only on the last row of the list being
        // shown, filtered or not.
        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.bottomDivider.setVisibility(position == (getFriends().size() - 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getGroupView(int section, View convertView, ViewGroup parent) {
        Holder holder = convertView == null ? null : (Holder) convertView.getTag();

        if (holder == null) {
            holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_people, parent, false));
            holder.groupImage.setVisibility(View.GONE);
            holder.avatarImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
        }

        holder.groupText.setText(mGroups[section]);

        return holder.view;
    }

    @Override
    public Object[] getSections() {
        // Returns null while filtered, because the section tables describe the unfiltered order.
        return isFiltered() ? null : mGroups;
    }

    @Override
    public int getPositionForSection(int section) {
        // Works only when grouping is on, since the list is null otherwise.
        return (Integer) mPositionBySection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Looks up the row's group char in the constructor-built map. bindViewHolder calls it only
        // when grouping is on and no filter is active.
        return (Integer) mSectionByGroupChar.get(getGroupCharByPosition(position));
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new PeopleAdapterFilter(this);
        }

        return mFilter;
    }

    /**
     * Size of the unfiltered list. SubscriptionsFragment uses it as the offset for the next page.
     */
    public int getTotalCount() {
        return mFriends.size();
    }

    public void addFriends(Collection friendsToAdd) {
        // Appending would leave friends outside the section tables built in the constructor, so it
        // is refused when grouping is on.
        if (mGroupingEnabled) {
            throw new IllegalStateException("Can't append friends when grouping enabled");
        }

        mFriends.addAll(friendsToAdd);
    }

    private char getGroupCharByPosition(int position) {
        final UserInfo item = getItem(position);
        return item.getSectionChar();
    }

    public boolean isFiltered() {
        return mFriendsFiltered != null;
    }

    private boolean isGroupingNeeded() {
        return mGroupingEnabled && !isFiltered();
    }

    private List getFriends() {
        return isFiltered() ? mFriendsFiltered : mFriends;
    }

    public static class Holder extends ViewHolder {
        /**
         * Field initializers run after super(view), so findView can already see the row view.
         */
        public final ImageView groupImage = (ImageView) findView(R.id.group_image);
        public final TextView groupText = (TextView) findView(R.id.group_text);
        public final AvatarImageView avatarImage = (AvatarImageView) findView(R.id.avatar_image);
        public final TextView nameText = (TextView) findView(R.id.name_text);
        public final TextView tracksCounter = (TextView) findView(R.id.tracks_counter);
        public final View topDivider = findView(R.id.top_divider);
        public final View bottomDivider = findView(R.id.bottom_divider);

        public Holder(View view) {
            super(view);
        }
    }
}
