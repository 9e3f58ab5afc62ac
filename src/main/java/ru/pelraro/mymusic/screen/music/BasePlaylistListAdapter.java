/*
 * Adapts a list of playlists, optionally preceded by one header row, to a RecyclerView that shows
 * either a grid or a list. The item view type is the layout resource id itself, so
 * getItemViewType, onCreateViewHolder and createView agree on which view to build. Positions are
 * shifted by one when a header exists; getPlaylist, getItemCount, getItemId and the span lookup
 * all apply this same offset. Clicks on a bound row go through PlaylistViewHolderImpl to the
 * PlaylistView, which also receives the header view once, when the adapter is constructed.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.base.tracklist.SectionPosition;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.utils.Prefetcher.PrefetcherInterface;

@SuppressWarnings("deprecation")
@Deprecated
public abstract class BasePlaylistListAdapter extends RecyclerView.Adapter implements Expandable {

    /**
     * Tag put on the header row's view so that isHeaderView can recognise it later.
     */
    public static final int HEADER_VIEW_TAG = -1;

    /**
     * Kept as an unmodifiable wrapper, so the adapter cannot change the caller's list; replace it
     * through setPlaylists.
     */
    protected List mPlaylists;
    protected Context mContext;
    /**
     * Read when each holder is created and each row is bound; changing it goes through
     * setGridLayoutEnabled so that rows are rebuilt.
     */
    boolean mIsGrid;
    final PlaylistView mFragmentHelper;

    /**
     * Reads the count and items back through getItemCount and getPlaylist, so its positions
     * include the header slot.
     */
    private final Prefetcher mPrefetcher;
    private final int mHeaderViewLayout;
    private final int mColumnCount;

    private View mHeaderView;

    /**
     * A headerViewLayout of 0 means no header row; any other value is inflated once here and also
     * used as the header's view type.
     */
    public BasePlaylistListAdapter(Context context, List playlists,
                                   int headerViewLayout,
                                   int columnCount,
                                   @NonNull PlaylistView fragmentHelper) {

        mPlaylists = Collections.unmodifiableList(playlists);
        mContext = context;
        mHeaderViewLayout = headerViewLayout;
        mColumnCount = columnCount;
        this.mFragmentHelper = fragmentHelper;

        mPrefetcher = Prefetcher.createPlaylistListPrefetcher(context, new PrefetcherInterface() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Playlist getItem(int position) {
                return getPlaylist(position);
            }
        });

        // The header is inflated without a parent and handed to the PlaylistView before any
        // binding happens, so the view can wire its controls, such as the layout switch button.
        if (hasHeaderLayout()) {
            mHeaderView = LayoutInflater.from(mContext).inflate(mHeaderViewLayout, null, false);
            mFragmentHelper.attachView2(mHeaderView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = createView(parent, viewType);
        // Only header rows get the tag; isHeaderView depends on this.
        if (viewType == mHeaderViewLayout) {
            itemView.setTag(HEADER_VIEW_TAG);
        }

        return new PlaylistViewHolderImpl(itemView, mIsGrid);
    }

    private View createView(ViewGroup parent, int viewType) {
        final View itemView;
        if (viewType == mHeaderViewLayout) {
            // The same header instance inflated in the constructor is returned on every call, not
            // a fresh inflation.
            itemView = mHeaderView;
        } else if (viewType == R.layout.item_music_grid) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_music_grid, parent, false);
        } else if (viewType == R.layout.item_music_list) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_music_list, parent, false);
        } else {
            throw new IllegalStateException("Unsupported view type: " + viewType);
        }
        return itemView;
    }

    public boolean isHeaderView(View v) {
        Object headerViewTag = v.getTag();
        // The tag is autoboxed from -1, and Integer.valueOf returns the cached instance for small
        // values, so the reference comparison matches header rows.
        return headerViewTag != null && headerViewTag == Integer.valueOf(HEADER_VIEW_TAG);
    }

    /**
     * Toggling changes getItemViewType for every playlist row, so the full rebind recreates
     * holders with the new grid flag.
     */
    public void setGridLayoutEnabled(boolean isEnabled) {
        mIsGrid = isEnabled;
        notifyDataSetChanged();
    }

    public boolean isGrid() {
        return mIsGrid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeaderLayout(position)) {
            // Padding is adjusted only when the header layout contains the layout switch button.
            if (viewHolder.itemView.findViewById(R.id.btn_layout_switch) != null) {
                setHeaderPadding((ViewGroup) viewHolder.itemView.findViewById(R.id.playlist_list_header_controls), mIsGrid);
            }
        } else {
            Playlist playlist = getPlaylist(position);
            if (playlist != null) {
                BasePlaylistViewHolder holder = (BasePlaylistViewHolder) viewHolder;
                // With a header and three playlists, positions 1, 2 and 3 become FIRST, MIDDLE and
                // LAST. A single playlist is both first and last, and LAST wins because it is
                // checked second.
                SectionPosition itemPosition = SectionPosition.MIDDLE;
                int offset = hasHeaderLayout() ? 1 : 0;
                if ((position - offset) == 0) {
                    itemPosition = SectionPosition.FIRST;
                }
                if (position == getItemCount() - 1) {
                    itemPosition = SectionPosition.LAST;
                }

                holder.bindPlaylistWithPosition(mFragmentHelper, playlist, mIsGrid, itemPosition);

                // Each bound playlist row triggers a prefetch of the items after it.
                if (mPrefetcher != null) {
                    mPrefetcher.prefetchAfter(position);
                }
            }
        }
    }

    /**
     * In grid mode the padding is 12, 16, 0 and 4-4-1 = -1 dp. In list mode it is 12+4 = 16, 16,
     * 0+4 = 4 and 4 dp.
     */
    private void setHeaderPadding(ViewGroup switchContainer, boolean isGrid) {
        int paddingLeft = (int) Utils.dpToPx(mContext, 12);
        int paddingTop = (int) Utils.dpToPx(mContext, 16);
        int paddingRight = (int) Utils.dpToPx(mContext, 0);
        int paddingBottom = (int) Utils.dpToPx(mContext, 4);
        int cardPaddingVertical = (int) Utils.dpToPx(mContext, 4);
        int grayLinePadding = (int) Utils.dpToPx(mContext, 1);
        if (isGrid) {

            switchContainer.setPadding(paddingLeft, paddingTop, paddingRight,
                    paddingBottom - cardPaddingVertical - grayLinePadding);
        } else {

            switchContainer.setPadding(paddingLeft + cardPaddingVertical, paddingTop, paddingRight + cardPaddingVertical, paddingBottom);
        }
    }

    public void setPlaylists(ArrayList<Playlist> playlists) {
        mPlaylists = Collections.unmodifiableList(playlists);
        notifyDataSetChanged();
    }

    /**
     * Returns the layout resource id, which createView then inflates, or for the header, reuses.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderLayout(position)) {
            return mHeaderViewLayout;
        } else {
            return mIsGrid ? R.layout.item_music_grid : R.layout.item_music_list;
        }
    }

    @Override
    public int getItemCount() {
        final int headerCount = hasHeaderLayout() ? 1 : 0;
        return headerCount + mPlaylists.size();
    }

    /**
     * The header gets id 0. In the example below, a typeId of "ab" gives 31*1+97 = 128, then
     * 31*128+98 = 4066.
     */
    @Override
    public long getItemId(int position) {
        long paid;
        if (isHeaderLayout(position)) {
            paid = 0;
        } else {
            // Stable id computed as a string hash of the playlist id
            paid = 1;
            String ownerId = getPlaylist(position).typeId;
            int len = ownerId.length();
            for (int i = 0; i < len; i++) {
                paid = 31 * paid + ownerId.charAt(i);
            }
        }

        return paid;
    }

    /**
     * Reports more content whenever at least one playlist is loaded.
     */
    @Override
    public boolean hasMore() {
        return !mPlaylists.isEmpty();
    }

    protected boolean isHeaderLayout(int position) {
        return (position == 0 && hasHeaderLayout());
    }

    protected boolean hasHeaderLayout() {
        return mHeaderViewLayout != 0;
    }

    /**
     * With a header, position 0 maps to index -1 and returns null, and position 1 maps to index 0.
     * Any out-of-range position also returns null.
     */
    public Playlist getPlaylist(int position) {
        if (hasHeaderLayout()) position--;
        return position >= 0 && position < mPlaylists.size() ? (Playlist) mPlaylists.get(position) : null;
    }

    /**
     * Each call returns a new lookup that delegates to getSpanSize, so subclasses can override the
     * spans.
     */
    public final GridLayoutManager.SpanSizeLookup getSpanLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BasePlaylistListAdapter.this.getSpanSize(position);
            }
        };
    }

    /**
     * The header spans the full column count so it sits across the whole row; every playlist takes
     * one cell.
     */
    protected int getSpanSize(int position) {
        return isHeaderLayout(position) ? mColumnCount : 1;
    }

    public class PlaylistViewHolderImpl extends BasePlaylistViewHolder {

        PlaylistViewHolderImpl(View itemView, boolean grid) {
            super(itemView, grid);

        }

        /**
         * If the holder's playlist is the one currently playing, playback is paused or resumed and
         * all rows are rebound to show the new state; otherwise the PlaylistView's showPlaylist is
         * asked to handle it.
         */
        @Override
        protected void onPlayClick() {
            PlayerServiceConnection playerConnection = mFragmentHelper.getPlayer();
            if (isCurrentlyPlaying(
                    mFragmentHelper,
                    playlist.typeId)) {
                playerConnection.getPlayer()
                        .togglePlayPause();
                notifyDataSetChanged();
            } else {
                mFragmentHelper.showPlaylist(playlist);
            }
        }

        @Override
        protected void onUserInfoClick() {
            // The owner link reacts only in grid mode; in list mode the click does nothing.
            if (BasePlaylistListAdapter.this.mIsGrid) {
                playlist.owner.prepare();
                mFragmentHelper.showUser(playlist.owner);
            }
        }

        @Override
        protected void onCardClick() {
            if (playlist != null) {
                mFragmentHelper.updatePlaylist(playlist);
            }
        }
    }

    public enum ItemPosition {
        FIRST,
        LAST,
        MIDDLE
    }
}
