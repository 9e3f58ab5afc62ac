/*
 * A RecyclerView adapter that shows playlists as grid or list rows, with an optional header at
 * position 0 when headerLayout is nonzero. View types are layout resource ids. The header view is
 * inflated once and reused, and every other adapter position is shifted by one while the header
 * exists. Binding a row passes the playlist and its section position to the holder and asks the
 * prefetcher to load images beyond that position.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.base.tracklist.SectionPosition;
import ru.pelraro.mymusic.utils.PrefetchManager;

@Deprecated
public abstract class PlaylistAdapter extends RecyclerView.Adapter implements Expandable {

    /**
     * Tag placed on the header view to mark it as having no playlist view type.
     */
    public static final int NO_VIEW_TYPE = -1;

    protected Context context;
    /**
     * Serves as both the header's view type and its switch: 0 means no header.
     */
    private final int headerLayout;
    /**
     * Number of grid columns the header spans.
     */
    private final int headerSpan;
    /**
     * Inflated once in the constructor and handed to the callback. createView returns this same
     * instance whenever the header type is requested.
     */
    private View headerView;
    final PlaylistView itemCallback;
    protected List playlists;
    private final PrefetchManager imageCache;
    boolean gridMode;

    @SuppressWarnings("unchecked")
    public PlaylistAdapter(Context context, List playlists, int headerLayout, int headerSpan,
                           @NonNull PlaylistView callback) {
        // The adapter reads playlists only through a read-only view.
        this.playlists = Collections.unmodifiableList(playlists);
        this.context = context;
        this.headerLayout = headerLayout;
        this.headerSpan = headerSpan;
        this.itemCallback = callback;
        // The prefetcher reads its items back from this adapter through ListSource.
        this.imageCache = PrefetchManager.createPlaylistPrefetcher(context, new ListSource(this));
        if (hasHeader()) {
            this.headerView = LayoutInflater.from(this.context).inflate(this.headerLayout, null, false);
            itemCallback.attachView2(headerView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = createView(parent, viewType);
        if (viewType == headerLayout) {
            view.setTag(NO_VIEW_TYPE);
        }
        // Header rows use a TrackRowHolder as well. The grid flag is captured when the holder is
        // created, which works because a mode change also changes the row view type.
        return new TrackRowHolder(this, view, gridMode);
    }

    private View createView(ViewGroup parent, int viewType) {
        final View view;
        if (viewType == headerLayout) {
            view = headerView;
        } else if (viewType == R.layout.item_music_grid) {
            view = LayoutInflater.from(context).inflate(R.layout.item_music_grid, parent, false);
        } else if (viewType == R.layout.item_music_list) {
            view = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        } else {
            throw new IllegalStateException("Unsupported view type: " + viewType);
        }
        return view;
    }

    /**
     * The header takes headerSpan columns and every playlist takes one.
     */
    public final GridLayoutManager.SpanSizeLookup createItemDecoration() {
        return new GridSpanSizeLookup(this);
    }

    protected int getSpanSize(int position) {
        return isHeader(position) ? headerSpan : 1;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        // A full refresh is needed because getItemViewType switches between the grid and list
        // layouts.
        notifyDataSetChanged();
    }

    public boolean isGridMode() {
        return this.gridMode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(isHeader(position)) {
            // Padding is adjusted only when the header contains the switch button.
            if(holder.itemView.findViewById(R.id.button_switch) != null) {
                applyControlsPadding((ViewGroup) holder.itemView.findViewById(R.id.layout_controls), gridMode);
            }
        } else {
            final Playlist playlist = getPlaylist(position);
            if (playlist != null) {
                final BasePlaylistViewHolder pv = (BasePlaylistViewHolder) holder;
                SectionPosition sectionPosition = SectionPosition.MIDDLE;
                // Example: with a header and 3 playlists the count is 4, so position 1 is FIRST, 2
                // is MIDDLE and 3 is LAST. With a single playlist, LAST overrides FIRST.
                if(position - (hasHeader() ? 1 : 0) == 0) {
                    sectionPosition = SectionPosition.FIRST;
                }
                if(position == getItemCount() - 1) {
                    sectionPosition = SectionPosition.LAST;
                }
                pv.bindPlaylistWithPosition(itemCallback, playlist, gridMode, sectionPosition);
                if (imageCache != null) {
                    imageCache.prefetchAfter(position);
                }
            }
        }
    }

    private void applyControlsPadding(ViewGroup group, boolean gridMode) {
        // All values are converted from dp separately. Grid mode pads 12, 16, 0 and a bottom of 4
        // - 4 - 1 dp; list mode pads 16, 16, 4, 4 dp.
        int left = (int) AndroidUtils.dipToPx(context, 12);
        int top = (int) AndroidUtils.dipToPx(context, 16);
        int right = (int) AndroidUtils.dipToPx(context, 0);
        int bottom = (int) AndroidUtils.dipToPx(context, 4);
        int yShift = (int) AndroidUtils.dipToPx(context, 4);
        int hackShift = (int) AndroidUtils.dipToPx(context, 1);
        if(gridMode) {
            group.setPadding(left, top, right, bottom - yShift - hackShift);
        } else {
            group.setPadding(left + yShift, top, right + yShift, bottom);
        }
    }

    public void setPlaylists(ArrayList playlists) {
        // Replaces the whole list and redraws every row.
        this.playlists = Collections.unmodifiableList(playlists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? headerLayout :
                gridMode ? R.layout.item_music_grid : R.layout.item_music_list;
    }

    @Override
    public int getItemCount() {
        return playlists.size() + (hasHeader() ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // The header always has id 0.
        if(isHeader(position)) {
            return 0;
        } else {
            final Playlist playlist = getPlaylist(position);
            // Builds a polynomial hash of typeId in a long, starting at 1 and doing id = 31 * id +
            // char for each char. For "ab": 1 * 31 + 97 = 128, then 128 * 31 + 98 = 4066. Equal
            // typeIds always give equal ids.
            long id = 1;
            String typeId = playlist.typeId;
            int len = typeId.length();
            for (int i = 0; i < len; i++) {
                int hash = (int) typeId.charAt(i);
                id = 31 * id + hash;
            }
            return id;
        }

    }

    @Override
    public boolean hasMore() {
        // True whenever at least one playlist is present.
        return !playlists.isEmpty();
    }

    protected boolean isHeader(int position) {
        return position == 0 && hasHeader();
    }

    protected boolean hasHeader() {
        return headerLayout != 0;
    }

    /**
     * Maps an adapter position to a list index by removing the header offset. Out-of-range
     * positions return null; with a header, position 0 maps to -1 and gives null.
     */
    public Playlist getPlaylist(int i) {
        if (hasHeader()) {
            i -= 1;
        }
        if (i < 0 || i >= playlists.size()) return null;
        return (Playlist) playlists.get(i);
    }
}
