/*
 * Adapts a list of users for the friends screen, with optional filtering and, when grouped,
 * alphabetical sections. Every row lookup goes through getVisibleList, which returns filteredList
 * once it is set and the full friends list otherwise. Sections are computed once in the
 * constructor from each user's section char, so a grouped adapter refuses appends, and while a
 * filter is active the sections are hidden. Binding a row also asks the prefetch manager to
 * prefetch images after that position.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.lanberen.hlplib.utils.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.utils.PluralStrings;
import ru.pelraro.mymusic.utils.PrefetchManager;
import ru.pelraro.mymusic.widget.SectionViewProvider;

public class FriendsAdapter extends ViewHolderAdapter<FollowerViewHolder> implements Filterable, SectionIndexer, SectionViewProvider {
    private final PrefetchManager imageLoader;
    /**
     * The caller's list object itself; appendFriends adds to it.
     */
    final List friends;
    /**
     * Non-null switches every lookup to the filtered rows.
     */
    List filteredList;
    private FollowersFilter friendFilter;
    private final int avatarSize;
    private final boolean grouped;
    /**
     * Maps a section char to its section index; sectionStarts holds each section's first row and
     * sectionLabels its text, and all three are null when not grouped.
     */
    private final Map sectionByChar;
    private final List sectionStarts;
    private final String[] sectionLabels;

    @Override
    public FollowerViewHolder createView(Context context, ViewGroup parent, int position) {
        return this.createViewHolder(context, parent, position);
    }

    @Override
    public void bindView(Context context, FollowerViewHolder viewHolder, int position) {
        this.bindViewHolder(context, viewHolder, position);
    }

    @Override
    public Object getItem(int position) {
        return this.getUser(position);
    }

    public FriendsAdapter(Context context, List friends, boolean grouped) {
        this.friends = friends;
        this.grouped = grouped;
        this.imageLoader = PrefetchManager.createUserPrefetcher(context, new FollowersDataSource(this));
        // Scans the users in order and opens a section whenever the initial differs from the
        // previous row's: initials A, A, B, C, C give starts [0, 2, 3], labels A, B, C and map
        // entries A to 0, B to 1, C to 2. filteredList is still null here, so getNameInitial reads
        // from friends. An initial that reappears after a different one opens a new section, and
        // its map entry is overwritten to point there.
        if(this.grouped) {
            this.sectionByChar = new HashMap();
            this.sectionStarts = new ArrayList();
            ArrayList labels = new ArrayList();
            char prevInitial = 0;

            for(int labelIndex = 0; labelIndex < friends.size(); ++labelIndex) {
                char sectionByChar = this.getNameInitial(labelIndex);
                if(sectionByChar != prevInitial) {
                    this.sectionByChar.put(Character.valueOf(sectionByChar), Integer.valueOf(labels.size()));
                    this.sectionStarts.add(Integer.valueOf(labelIndex));
                    labels.add(String.valueOf(sectionByChar));
                    prevInitial = sectionByChar;
                }
            }

            this.sectionLabels = (String[])labels.toArray(new String[labels.size()]);
        } else {
            this.sectionByChar = null;
            this.sectionStarts = null;
            this.sectionLabels = null;
        }

        this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.mw_friend_music_avatar_size);
    }

    @Override
    public int getCount() {
        return this.getVisibleList().size();
    }

    public UserInfo getUser(int pos) {
        return (UserInfo) this.getVisibleList().get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the visible list, so they change whenever the filter changes.
        return (long)position;
    }

    public FollowerViewHolder createViewHolder(Context context, ViewGroup parent, int position) {
        return new FollowerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    public void bindViewHolder(Context context, FollowerViewHolder holder, int position) {
        UserInfo user = this.getUser(position);
        user.prepare();
        if(this.isSectioned()) {
            // Only the first row of a section shows its label; other rows keep the group text
            // visible but blank. 8 and 0 are View.GONE and View.VISIBLE.
            if(position == this.getPositionForSection(this.getSectionForPosition(position))) {
                holder.groupImage.setVisibility(8);
                holder.groupText.setVisibility(0);
                holder.groupText.setText(this.sectionLabels[this.getSectionForPosition(position)]);
            } else {
                holder.groupImage.setVisibility(8);
                holder.groupText.setVisibility(0);
                holder.groupText.setText((CharSequence)null);
            }
        } else {
            // Ungrouped or filtered lists hide both group views.
            holder.groupImage.setVisibility(8);
            holder.groupText.setVisibility(8);
        }

        holder.avatarView.load(user, this.avatarSize);
        holder.nameView.setText(user.name);
        holder.tracksCounter.setText(PluralStrings.getAudioTracksText(user.audioCount));
        if(this.imageLoader != null) {
            this.imageLoader.prefetchAfter(position);
        }

        // The top divider shows only on the first row and the bottom divider only on the last
        // visible row.
        holder.topDivider.setVisibility(position == 0?0:8);
        holder.bottomDivider.setVisibility(position == this.getVisibleList().size() - 1?0:8);
    }

    @Override
    public View getSectionView(int position, View oldView, ViewGroup parent) {
        FollowerViewHolder holder = oldView == null?null:(FollowerViewHolder)oldView.getTag();
        // A newly inflated section view hides the image, avatar and name, leaving only the group
        // text for the label.
        if(holder == null) {
            holder = new FollowerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
            holder.groupImage.setVisibility(8);
            holder.avatarView.setVisibility(8);
            holder.nameView.setVisibility(8);
        }

        holder.groupText.setText(this.sectionLabels[position]);
        return holder.view;
    }

    @Override
    public Object[] getSections() {
        // Null while a filter is active, so no section index is offered over filtered rows.
        return this.isFiltered()?null:this.sectionLabels;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return ((Integer)this.sectionStarts.get(sectionIndex)).intValue();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Looks up the row's initial in the map, so position must be a valid visible row.
        return ((Integer)this.sectionByChar.get(Character.valueOf(this.getNameInitial(position)))).intValue();
    }

    @Override
    public Filter getFilter() {
        if(this.friendFilter == null) {
            this.friendFilter = new FollowersFilter(this);
        }

        return this.friendFilter;
    }

    public int getTotalCount() {
        // Size of the full list whatever the filter; FollowersFragment uses it as the next page
        // offset.
        return this.friends.size();
    }

    public void appendFriends(Collection friends) {
        if(this.grouped) {
            // Sections are built only in the constructor, so appended users would fall outside
            // them.
            throw new IllegalStateException("Can\'t append friends when grouping enabled");
        } else {
            this.friends.addAll(friends);
        }
    }

    private char getNameInitial(int position) {
        UserInfo user = this.getUser(position);
        return user.getSectionChar();
    }

    public boolean isFiltered() {
        return this.filteredList != null;
    }

    private boolean isSectioned() {
        return this.grouped && !this.isFiltered();
    }

    private List getVisibleList() {
        return (List)(this.isFiltered()?this.filteredList:this.friends);
    }
}
