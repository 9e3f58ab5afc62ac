/*
 * Lays out groups of tracks as one list in which each group takes an optional header row, its
 * track rows and an optional footer row; a layout id of 0 turns the header or footer off.
 * getCount, getItemViewType and getView walk the groups with a running offset to place a position
 * in one of those rows, and track rows are passed on to the base adapter. The base adapter's track
 * list is a FlatTrackList over the same groups array, so setGroups changes both at once.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.ListTrackSelector;
import ru.pelraro.mymusic.utils.fluent.FluentStream;

public abstract class GroupedTrackAdapter extends TrackListAdapter2 {
    protected final Context context2;

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;

    private View.OnClickListener moreClickListener;

    /**
     * Kept non-null: setGroups and clearGroups replace it with an empty array instead.
     */
    TrackGroup[] groups = new TrackGroup[0];
    final GroupActionListener groupListener;

    final int headerLayoutId;
    final int footerLayoutId;

    public GroupedTrackAdapter(Context context, TrackListHost trackListHost,
                               PlaybackAction action, GroupActionListener groupListener,
                               int headerLayoutId, int footerLayoutId) {
        // The base adapter starts without tracks and is then given a FlatTrackList, a live view
        // over groups, so later setGroups calls need no new setTracks.
        super(context, trackListHost, null, action);
        setTracks(new FlatTrackList(this), false);
        this.context2 = context;
        this.groupListener = groupListener;
        this.headerLayoutId = headerLayoutId;
        this.footerLayoutId = footerLayoutId;
    }

    @Override
    public int getViewTypeCount() {
        int res = super.getViewTypeCount();
        // Adds one view type each for the header and the footer when enabled. The header type slot
        // is also counted when only the footer is enabled, since the footer type is 2.
        if (headerLayoutId != 0 || footerLayoutId != 0) res += 1;
        if (footerLayoutId != 0) res += 1;
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // With both rows on and groups of 3 and 2 tracks, position 5 is the second group's header,
        // and position 6 reaches super as 0, its index inside that group.
        int offset = 0;
        for (TrackGroup g : groups) {
            if (headerLayoutId != 0) {
                // over header
                if (position - offset == 0) {
                    return TYPE_HEADER;
                }
                offset++;
            }

            // over content
            if (position - offset < g.tracks.size()) {
                return super.getItemViewType(position - offset);
            }
            offset += g.tracks.size();

            if (footerLayoutId != 0) {
                // over footer
                if (position - offset == 0) {
                    return TYPE_FOOTER;
                }
                offset++;
            }
        }

        throw new IndexOutOfBoundsException(describePosition(position));
    }

    @Override
    public int getCount() {
        // Each enabled header or footer adds one row per group: groups of 3 and 2 tracks with both
        // on give 5 + 2 + 2 = 9.
        int count = FluentStream.ofArray(groups).sumOf(GroupSizeFunction.getInstance());
        if (footerLayoutId != 0) {
            count += groups.length;
        }
        if (headerLayoutId != 0) {
            count += groups.length;
        }
        return count;
    }

    @Override
    public boolean isEmpty() {
        return getTracks().isEmpty();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int offset = 0;
        // index into the flat track list: only headers and footers are skipped
        int trackPosition = position;
        for (TrackGroup g : groups) {
            if (headerLayoutId != 0) {
                // over header
                if (position - offset == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context2).inflate(headerLayoutId, parent, false);
                    }
                    bindGroupHeader(convertView, g);
                    return convertView;
                }
                offset++;
                // Each header and footer passed is taken out of the flat track index: in the
                // 3-and-2 example, position 6 leaves trackPosition 3, the first track of the
                // second group.
                trackPosition--;
            }

            // over content
            if (position - offset < g.tracks.size()) {
                return super.getView(trackPosition, convertView, parent);
            }
            offset += g.tracks.size();

            if (footerLayoutId != 0) {
                // over footer
                if (position - offset == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context2).inflate(footerLayoutId, parent, false);
                    }
                    // Footer rows are bound by the same method as headers, so a footer layout can
                    // show the caption and more button too.
                    bindGroupHeader(convertView, g);
                    return convertView;
                }
                offset++;
                trackPosition--;
            }
        }

        throw new IndexOutOfBoundsException(describePosition(position));
    }

    @NonNull
    final String describePosition(int position) {
        return "position: " + position + ", header " + headerLayoutId + ", footer " + footerLayoutId
                + ", data: " + FluentStream.ofArray(groups).toString();
    }

    static int countTracks(TrackGroup g) {
        return g.tracks.size();
    }

    private void bindGroupHeader(View headerView, TrackGroup group) {
        TextView text = (TextView) headerView.findViewById(R.id.text);
        // Both views are optional; a layout lacking R.id.text or R.id.button_more just skips that
        // part.
        if (text != null) {
            text.setText(group.caption);
        }

        View moreButton = headerView.findViewById(R.id.button_more);
        if (moreButton != null) {
            if (groupListener != null && group.showMore) {
                // The tag carries the group to MoreClickListener and is set on every bind, since a
                // recycled view may have shown another group.
                moreButton.setTag(group);
                moreButton.setOnClickListener(getMoreClickListener());
                moreButton.setVisibility(View.VISIBLE);
            }
            else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isFirst(int position) {
        // Here position is a flat track index; it is true when it lands exactly on a group
        // boundary, such as 3 with groups of 3 and 2 tracks. Otherwise super gets the position
        // reduced by all group sizes.
        if (headerLayoutId != 0 || footerLayoutId != 0) {
            for (TrackGroup g : groups) {
                if (position == 0) {
                    return true;
                }
                position -= g.tracks.size();
            }
        }
        return super.isFirst(position);
    }

    @Override
    protected boolean isLast(int position) {
        // With headers only, a track is last when it ends its group: with groups of 3 and 2,
        // positions 2 and 4 are last.
        if (headerLayoutId != 0 && footerLayoutId == 0) {
            for (TrackGroup g : groups) {
                if (position < g.tracks.size()) {
                    return g.tracks.size() - position == 1;
                }
                position -= g.tracks.size();
            }
        }
        // With footers on, no track counts as last.
        if (footerLayoutId != 0) {
            return false;
        }
        return super.isLast(position);
    }

    public void clearGroups() {
        groups = new TrackGroup[0];
    }

    /**
     * Neither this nor clearGroups notifies observers; callers refresh the list afterwards.
     */
    public void setGroups(TrackGroup[] groups) {
        if (groups == null) {
            this.groups = new TrackGroup[0];
        }
        else {
            this.groups = groups;
        }
    }

    public ListTrackSelector createScrollListener(ListView list) {
        return new SectionedListHelper(this, list, getPlayer());
    }

    private View.OnClickListener getMoreClickListener() {
        if (moreClickListener == null) {
            moreClickListener = new MoreClickListener(this);
        }

        return moreClickListener;
    }
}
