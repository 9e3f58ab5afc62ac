/*
 * Shows a list of music tracks in a RecyclerView, one row per track with cover, artist, title,
 * duration and add, download and more buttons, and lets the user drag rows to reorder them. While
 * a row is dragged, onTargetChanged moves the item in mTracks and records a (moved id, preceding
 * id) pair. onDragFinished then schedules MovedTracksDelayRunnable, which sends the batch either
 * to the player's saved-track store or to the server as a resort request. Row taps play, pause or
 * resume through the fragment's player, and menu actions add, share, delete or remove the local
 * copy. The row listeners are static classes that hold the adapter and holder and read
 * holder.track at click time, so recycled rows act on whatever track is currently bound.
 */
package ru.pelraro.mymusic.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.Delay;
import com.lanberen.hlplib.utils.GraphicUtils;
import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.RequestAsyncTask;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.mw.PlaylistUnlinkRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.RowLongClickCallback;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.CustomShadowBuilder;
import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.utils.UiUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.widget.DownloadTrackButton;
import ru.pelraro.mymusic.api.request.mw.PlaylistResortRequest;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import ru.pelraro.mymusic.base.DownloadWorkflow;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlayerController2;

public class TrackAdapterNew extends RecyclerView.Adapter<TrackAdapterNew.Holder> implements DragCallback {

    /**
     * Used for resources, popup menus and async requests; the fragment gives access to the player,
     * its state, the fragment manager and the screen id.
     */
    final Context mContext;
    final PlayerBindingFragment mFragment;

    /**
     * Raw list of MusicTrack items, or SavedTrack items in saved-tracks mode; it is shared with
     * callers through setTracks/getTracks and is mutated in place by drags and deletes.
     */
    List mTracks;
    TrackAdapterListener mListener;
    TrackPlayStrategy mTrackPlayStrategy;
    ItemAction mTrackAction;
    boolean mCanDelete;
    /**
     * Identifier passed to Playlist.typeOfId, the unlink and resort requests and the player-state
     * download lookups.
     */
    String mPaid;
    RowLongClickCallback mOnStartTrackPreviewListener;
    /**
     * Tracks removed from the device while their playlist was downloading; rows pass this set to
     * DownloadTrackButton.updateState on bind.
     */
    Set mDownloadedButDeletedTracks;

    Prefetcher mPrefetcher;
    /**
     * Pending flush of mMovedTracks; null when no flush is scheduled, and reset to null by the
     * runnable after it runs.
     */
    Delay mMovedTracksDelay;
    // Pairs of (moved track id, id of the track now placed before it)
    LinkedList<Pair<String, String>> mMovedTracks;

    public TrackAdapterNew(Context context, PlayerBindingFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Collects tracks only from rows currently attached to the RecyclerView, in child order; rows
     * without a track Holder are skipped.
     */
    public static ArrayList<MusicTrack> getVisibleTracks(RecyclerView listView) {
        ArrayList<MusicTrack> result = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            MusicTrack track = getTrackForChildView(listView, listView.getChildAt(i));
            if (track != null) {
                result.add(track);
            }
        }
        return result;
    }

    public static MusicTrack getTrackForChildView(RecyclerView listView, View childView) {
        Holder holder = getViewHolderForChildView(listView, childView);
        return holder == null ? null : holder.track;
    }

    /**
     * Returns -1 when the view is null or not a track row, so callers must check before indexing.
     */
    public static int getTrackIndexForChildView(RecyclerView listView, View childView) {
        Holder holder = getViewHolderForChildView(listView, childView);
        return holder == null ? -1 : holder.trackIndex;
    }

    /**
     * Tries the view's own holder first, then asks SectionsAdapter, which covers the case where
     * this adapter's rows are wrapped inside a sectioned adapter. Returns null for headers and
     * other foreign holders.
     */
    private static Holder getViewHolderForChildView(RecyclerView listView, View childView) {
        if (childView == null) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = listView.getChildViewHolder(childView);
        if (viewHolder instanceof Holder) {
            return ((Holder) viewHolder);
        } else {
            RecyclerView.ViewHolder sectionViewHolder = SectionsAdapter.getViewHolderForChildView(listView, childView);
            if (sectionViewHolder instanceof Holder) {
                return (Holder) sectionViewHolder;
            } else {
                return null;
            }
        }
    }

    /**
     * Phone music never gets a row action. Playlists opened from my music that are removable, or
     * are the saved-tracks list, get DOWNLOAD. Every other case, including any playlist not opened
     * from my music, gets ADD.
     */
    static ItemAction getTrackAction(Playlist playlist, boolean fromMyMusic) {
        final ItemAction action;
        if (playlist.getType() == PlaylistType.PHONE_MUSIC) {
            action = ItemAction.NONE;
        } else if (fromMyMusic && (playlist.isRemovable() || playlist.getType() == PlaylistType.SAVED_TRACKS)) {
            action = ItemAction.DOWNLOAD;
        } else {
            action = ItemAction.ADD;
        }
        return action;
    }

    /**
     * Without a playlist the default is ADD. Saved tracks map to ADD here, unlike the other
     * overload, which gives DOWNLOAD for saved tracks opened from my music. Phone music maps to
     * NONE. The rest delegates, using the store's from-my flag.
     */
    static ItemAction getTrackAction(PlaylistInfoStore playlistInfo) {
        final ItemAction action;
        if (playlistInfo.hasPlaylist()) {
            final Playlist playlist = playlistInfo.getPlaylist();
            if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                action = ItemAction.ADD;
            } else if (playlist.getType() == PlaylistType.PHONE_MUSIC) {
                action = ItemAction.NONE;
            } else {
                action = getTrackAction(playlist, playlistInfo.isFromMy());
            }
        } else {
            action = ItemAction.ADD;
        }
        return action;
    }

    /**
     * All four conditions must hold: opened from my music, owned by the user, not a recommended
     * playlist, and not a related list.
     */
    static boolean canDelete(Playlist playlist, boolean fromMyMusic, boolean related) {
        return fromMyMusic && playlist.isOwnedByMe() && playlist.getType() != PlaylistType.RECOMMENDED && !related;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_with_cover, parent, false));
    }

    /**
     * The holder keeps the track and its position so its click listeners act on the row's current
     * data after recycling; every view property set here is set in both branches for the same
     * reason.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MusicTrack track = (MusicTrack) mTracks.get(position);
        holder.track = track;
        holder.trackIndex = position;
        holder.artist.setText(track.getDisplayArtist(mContext));
        holder.title.setText(track.getDisplayTitle(mContext));
        holder.duration.setText(MwUtils.formatDuration(track.duration));

        // Durations of 36000 or more get a fading edge sized from a dimension resource. Shorter
        // ones explicitly turn it off and zero its length, so a recycled holder does not keep the
        // fade.
        if (track.duration >= 36000) {
            int fadeSize = mContext.getResources().getDimensionPixelSize(R.dimen.mw_track_duration_fade_edge_length);
            holder.duration.setFadingEdgeLength(fadeSize);
            holder.duration.setHorizontalFadingEdgeEnabled(true);
        } else {
            holder.duration.setHorizontalFadingEdgeEnabled(false);
            holder.duration.setFadingEdgeLength(0);
        }
        holder.addButton.setVisibility(mTrackAction == ItemAction.ADD ? View.VISIBLE : View.GONE);
        holder.downloadButton.updateState(mTrackAction, mFragment.getPlayer(), mPaid, track, mDownloadedButDeletedTracks);
        // INVISIBLE rather than GONE keeps the button's space, so rows without actions keep the
        // same layout.
        holder.buttonMore.setVisibility(mTrackAction == ItemAction.NONE ? View.INVISIBLE : View.VISIBLE);
        bindCurrentTrack(holder);
        holder.imageHighQuality.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);

        // The placeholder is picked from the title and is used as both the loading and the error
        // image; an empty cover URL passes null so only the placeholder is shown.
        final int placeholderId = UiUtils.pickBgSmall(track.title);
        if (!TextUtils.isEmpty(track.coverUrlSmall)) {
            GraphicUtils.setImageViewUri(holder.imageCover,
                    placeholderId,
                    placeholderId,
                    track.coverUrlSmall,
                    0, 0, true, false);
        } else {
            GraphicUtils.setImageViewUri(holder.imageCover,
                    placeholderId,
                    placeholderId,
                    null,
                    0, 0, true, false);
        }

        // Builder always sets the prefetcher; it stays null only when the adapter is built with
        // the plain constructor.
        if(mPrefetcher != null) {
            mPrefetcher.prefetchAfter(position);
        }

        // Only the first row shows the top divider and only the last shows the bottom one; for a
        // one-track list both are visible.
        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.bottomDivider.setVisibility(position == mTracks.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setTracks is called.
        return mTracks == null ? 0 : mTracks.size();
    }

    /**
     * Drag positions are clamped into the list, so for 5 tracks a from of -2 becomes 0 and a to of
     * 7 becomes 4. After the move, the item at to is read as the moved track. Depends on
     * mMovedTracks having been created by createShadow, which the drag starts with.
     */
    @Override
    public void onTargetChanged(Object fromTarget, Object toTarget) {
        Integer from = (Integer) fromTarget, to = (Integer) toTarget;
        if (from < 0) {
            from = 0;
        } else if (from >= mTracks.size()) {
            from = mTracks.size() - 1;
        }
        if (to < 0) {
            to = 0;
        } else if (to >= mTracks.size()) {
            to = mTracks.size() - 1;
        }

        Utils.moveItemInList(mTracks, from, to);

        final String moveTrackId = ((MusicTrack) mTracks.get(to)).mid;
        // A track dropped at the top has no predecessor, so its pair carries null as the preceding
        // id.
        String prevTrackId = null;
        if (to > 0) {
            prevTrackId = ((MusicTrack) mTracks.get(to - 1)).mid;
        }

        // Consecutive moves of the same track replace its previous entry
        if (!mMovedTracks.isEmpty() && TextUtils.equals(mMovedTracks.peekLast().first, moveTrackId)) {
            mMovedTracks.pollLast();
        }

        mMovedTracks.add(new Pair<>(moveTrackId, prevTrackId));

        // A full rebind is needed because every row between from and to changes index, and the
        // divider flags of the first and last rows may change.
        notifyDataSetChanged();
    }

    /**
     * Starting a new drag cancels any flush scheduled by the previous drag but keeps its recorded
     * moves, so drags made within the delay window are sent as one batch.
     */
    @Override
    public CustomShadowBuilder createShadow(View view) {
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay = null;
        }

        if (mMovedTracks == null) {
            mMovedTracks = new LinkedList<>();
        }

        return new MyDragShadowBuilder(view);
    }

    /**
     * A cancelled drag schedules nothing; its moves stay in mMovedTracks until a later successful
     * drag schedules a flush.
     */
    @Override
    public void onDragFinished(boolean cancelled) {
        if (!cancelled) {
            if (mMovedTracksDelay == null) {
                mMovedTracksDelay = new Delay(new MovedTracksDelayRunnable(this));
            }
            // Saved-tracks reorders are applied locally, so they flush at once; server reorders
            // wait 3000 so several drags can be batched.
            mMovedTracksDelay.delay(isSavedTracksMode() ? 0 : 3000);
        }
    }

    public List getTracks() {
        return Utils.checkedCast(mTracks);
    }

    /**
     * Only replaces the reference; callers must notify the adapter themselves.
     */
    public void setTracks(List tracks) {
        mTracks = tracks;
    }

    /**
     * With a RecyclerView, only the activated state of attached rows whose holder is directly a
     * Holder is refreshed, which avoids a full rebind; without one, everything is rebound.
     */
    public void updateCurrentTrack(RecyclerView recyclerView) {
        if (recyclerView == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                final View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof Holder) {
                    bindCurrentTrack((Holder) viewHolder);
                }
            }
        }
    }

    public void setPaid(String paid) {
        mPaid = paid;
    }

    /**
     * These setters only store the values; rows pick them up on their next bind.
     */
    public void setAllowedActions(ItemAction trackAction, boolean canDelete) {
        mTrackAction = trackAction;
        mCanDelete = canDelete;
    }

    public void setAllowedActions(Playlist playlist, boolean fromMyMusic, boolean related) {
        setAllowedActions(getTrackAction(playlist, fromMyMusic), canDelete(playlist, fromMyMusic, related));
    }

    public void setAllowedActions(PlaylistInfoStore info) {
        setAllowedActions(getTrackAction(info), false);
    }

    /**
     * A row is current only when the player is ready and its progress reports a track equal to
     * this one; otherwise false.
     */
    final boolean isCurrentTrack(MusicTrack track) {
        if (mFragment.isPlayerReady()) {
            final PlaybackState trackInfo = mFragment.getPlayerTrack().getProgress();
            if (trackInfo.hasTrack()) {
                return trackInfo.getTrack().equals(track);
            }
        }
        return false;
    }

    /**
     * The current track's row is shown through the view's activated state.
     */
    private void bindCurrentTrack(Holder holder) {
        holder.itemView.setActivated(isCurrentTrack(holder.track));
    }

    /**
     * Decided from the first element's type, so an empty or null list is never saved-tracks mode.
     */
    final boolean isSavedTracksMode() {
        return mTracks != null && !mTracks.isEmpty() && mTracks.get(0) instanceof SavedTrack;
    }

    /**
     * The dialog opens only when checkUnregAction returns true.
     */
    final void doAddTrack(MusicTrack track) {
        if (MwUtils.checkUnregAction(mFragment.getFragmentManager(), "Попытка добавить трек")) {
            AddTrackToPlaylistDialog.newInstance(mFragment.getFragmentManager(), track, mFragment.getScreenId());
        }
    }

    final void doShareTrack(MusicTrack track) {
        MwUtils.shareTrack(mContext, track, mFragment.getScreenId());
    }

    /**
     * Returns early when checkUnregAction fails or the player is not ready. On success, the track
     * is removed from mTracks, a local copy with any download status other than NONE is removed
     * silently, and the listener is told; mListener must be set for this path. onPostExecute
     * rebinds whether or not the request succeeded.
     */
    final void doDeleteTrack(final MusicTrack track) {
        if (!MwUtils.checkUnregAction(mFragment.getFragmentManager(), "Попытка добавить трек")
                || !mFragment.isPlayerReady()) {
            return;
        }
        notifyDataSetChanged();

        FlurryHelper.logEvent("Трек.Удаление из моего", "Экран", mFragment.getScreenId());

        final RequestAsyncTask<Void> task = new RequestAsyncTask<Void>(mContext, new PlaylistUnlinkRequest(mPaid, track.mid)) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                if (mFragment.isPlayerReady()) {
                    mTracks.remove(track);
                    if (mFragment.getPlayerState().getTrackStatus(mPaid, track.mid) != DownloadStatus.NONE) {
                        MwUtils.removeTrackSilent(mContext, null, mPaid, track.mid, mFragment.getScreenId());
                        mListener.onSavedTrackRemoved(mPaid, track.mid);
                    }
                    mListener.onTrackRemoved(track.mid);
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                notifyDataSetChanged();
            }
        };
        task.executeSlow();

    }

    /**
     * Collects settings and copies them into a new adapter in build(); anything not set stays null
     * or false.
     */
    public static class Builder {

        private final Context mContext;
        private final PlayerBindingFragment mFragment;

        private List mTracks;
        private TrackAdapterListener mListener;
        private TrackPlayStrategy mTrackPlayStrategy;
        private ItemAction mTrackAction;
        private boolean mCanDelete;
        private String mPaid;
        private RowLongClickCallback mOnStartTrackPreviewListener;
        private Set mDownloadedButDeletedTracks;

        public Builder(Context context, PlayerBindingFragment fragment) {
            mContext = context;
            mFragment = fragment;
        }

        /**
         * Unlike the plain constructor, build always wires a track-list Prefetcher that reads the
         * new adapter through MyPrefetcherInterface.
         */
        public TrackAdapterNew build() {
            final TrackAdapterNew adapter = new TrackAdapterNew(mContext, mFragment);
            adapter.mTracks = mTracks;
            adapter.mListener = mListener;
            adapter.mTrackPlayStrategy = mTrackPlayStrategy;
            adapter.mTrackAction = mTrackAction;
            adapter.mCanDelete = mCanDelete;
            adapter.mPaid = mPaid;
            adapter.mOnStartTrackPreviewListener = mOnStartTrackPreviewListener;
            adapter.mPrefetcher = Prefetcher.createTrackListPrefetcher(mContext, new MyPrefetcherInterface(adapter));
            adapter.mDownloadedButDeletedTracks = mDownloadedButDeletedTracks;
            return adapter;
        }

        public Builder setTracks(List tracks) {
            mTracks = tracks;
            return this;
        }

        public Builder setListener(TrackAdapterListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setTrackPlayStrategy(TrackPlayStrategy trackPlayStrategy) {
            mTrackPlayStrategy = trackPlayStrategy;
            return this;
        }

        public Builder setAllowedActions(ItemAction trackAction, boolean canDelete) {
            mTrackAction = trackAction;
            mCanDelete = canDelete;
            return this;
        }

        public Builder setAllowedActions(Playlist playlist, boolean fromMyMusic, boolean related) {
            setAllowedActions(TrackAdapterNew.getTrackAction(playlist, fromMyMusic), TrackAdapterNew.canDelete(playlist, fromMyMusic, related));
            return this;
        }

        /**
         * Deleting is never allowed when the source is a PlaylistInfoStore.
         */
        public Builder setAllowedActions(PlaylistInfoStore playlistInfo) {
            setAllowedActions(TrackAdapterNew.getTrackAction(playlistInfo), false);
            return this;
        }

        public Builder setPaid(String paid) {
            mPaid = paid;
            return this;
        }

        public Builder setOnStartTrackPreviewListener(RowLongClickCallback listener) {
            mOnStartTrackPreviewListener = listener;
            return this;
        }

        public Builder setDownloadedButDeletedTracks(Set downloadedButDeletedTracks) {
            this.mDownloadedButDeletedTracks = downloadedButDeletedTracks;
            return this;
        }
    }

    /**
     * Listeners are created once per holder and capture it, so they always act on the track last
     * bound to it.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public MusicTrack track;
        public int trackIndex;
        public TextView title;
        public TextView artist;
        public TextView duration;
        public ImageButton addButton;
        public DownloadTrackButton downloadButton;
        public ImageView imageCover;
        public ImageView imageHighQuality;
        public ImageButton buttonMore;
        final TrackAdapterNew adapter;
        public final View topDivider;
        public final View bottomDivider;

        /**
         * The row itself handles play on tap and preview on long press; the three buttons get
         * their own listeners.
         */
        public Holder(TrackAdapterNew adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(new OnPlayClickListener(adapter, this));
            itemView.setOnLongClickListener(new OnTrackLongClickListener(adapter));

            title = findViewById(R.id.text_title);
            artist = findViewById(R.id.text_artist);
            duration = findViewById(R.id.text_duration);
            addButton = findViewById(R.id.button_add);
            downloadButton = findViewById(R.id.button_download);
            imageCover = findViewById(R.id.image_cover);
            imageHighQuality = findViewById(R.id.image_hq);
            buttonMore = findViewById(R.id.button_more);

            RoundedOutlines.applyRoundedOutline(imageCover);

            addButton.setOnClickListener(new OnAddClickListener(adapter, this));
            // The buttons are made non-focusable so they do not take focus from the row.
            addButton.setFocusable(false);
            downloadButton.setOnClickListener(new OnDownloadClickListener(adapter, this));
            downloadButton.setFocusable(false);
            buttonMore.setOnClickListener(new OnMoreClickListener(adapter, this));
            buttonMore.setFocusable(false);

            topDivider = findViewById(R.id.divider_top);
            bottomDivider = findViewById(R.id.divider_bottom);
        }

        private <T extends View> T findViewById(int id) {
            return Utils.checkedCast(itemView.findViewById(id));
        }
    }

    /**
     * Flushes the batched drag moves. In saved-tracks mode they go to the player state, but only
     * if the player is ready. Otherwise they are sent as a PlaylistResortRequest. The list is
     * cleared in both cases, so moves made while the player is not ready are dropped.
     */
    static class MovedTracksDelayRunnable implements Runnable {

        final TrackAdapterNew adapter;

        MovedTracksDelayRunnable(TrackAdapterNew adapter) {
            this.adapter = adapter;
        }

        public void run() {
            if (!adapter.mMovedTracks.isEmpty()) {
                if (adapter.isSavedTracksMode()) {
                    if (adapter.mFragment.isPlayerReady()) {
                        adapter.mFragment.getPlayerState().reorderTracks(adapter.mPaid, adapter.mMovedTracks);
                    }
                } else {
                    final PlaylistResortRequest request = new PlaylistResortRequest(adapter.mPaid, adapter.mMovedTracks);
                    new RequestAsyncTask(adapter.mContext, request).executeSlow();
                }
                adapter.mMovedTracks.clear();
            }
            // Clearing the field lets the next onDragFinished create a new Delay.
            adapter.mMovedTracksDelay = null;
        }
    }

    /**
     * Draws the dragged row on top of a themed background drawable and grows the shadow by that
     * drawable's padding.
     */
    static class MyDragShadowBuilder extends CustomShadowBuilder {

        private final int mLeft;
        private final Drawable mDrawable;
        private final Rect mPadding;

        public MyDragShadowBuilder(View v) {
            super(v);
            mDrawable = MwUtils.getAttrDrawable(v.getContext(), R.attr.mwBgTrackShadow);
            mPadding = new Rect();
            mDrawable.getPadding(mPadding);
            mLeft = v.getLeft();
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
            shadowSize.x += mPadding.left + mPadding.right;
            shadowSize.y += mPadding.top + mPadding.bottom;
            shadowTouchPoint.x = mPadding.left;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // The background fills the whole enlarged canvas, then the row is drawn shifted by the
            // padding so it sits inside the frame.
            final View view = getView();
            if (view != null) {
                mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                mDrawable.draw(canvas);
                canvas.save();
                canvas.translate(mPadding.left, mPadding.top);
                view.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public void provideMetrics(Point touchPoint, int x, int y) {
            super.provideMetrics(touchPoint, x, y);
            touchPoint.x = mLeft;
        }
    }

    /**
     * Gives the prefetcher read access to the adapter's current count and items by index.
     */
    static class MyPrefetcherInterface implements Prefetcher.PrefetcherInterface {

        private final TrackAdapterNew mAdapter;

        public MyPrefetcherInterface(TrackAdapterNew adapter) {
            mAdapter = adapter;
        }

        public int getCount() {
            return mAdapter.getItemCount();
        }

        public MusicTrack getItem(int id) {
            return (MusicTrack) mAdapter.mTracks.get(id);
        }

    }

    static class OnAddClickListener implements View.OnClickListener {

        final TrackAdapterNew adapter;
        private final Holder mViewHolder;

        public OnAddClickListener(TrackAdapterNew adapter, Holder holder) {
            this.adapter = adapter;
            mViewHolder = holder;
        }

        public void onClick(View v) {
            adapter.doAddTrack(mViewHolder.track);
        }
    }

    static class OnDownloadClickListener implements View.OnClickListener {

        final TrackAdapterNew adapter;
        private final Holder mViewHolder;

        public OnDownloadClickListener(TrackAdapterNew adapter, Holder holder) {
            this.adapter = adapter;
            mViewHolder = holder;
        }

        /**
         * Chooses the action from the track's download status in this playlist.
         */
        @Override
        public void onClick(View v) {
            final String trackId = mViewHolder.track.mid;
            final DownloadStatus downloadState = adapter.mFragment.getPlayerState().getTrackStatus(adapter.mPaid,
                    trackId);
            switch (downloadState) {
            // Removes a downloaded track. If the playlist is still downloading, the track is
            // recorded in mDownloadedButDeletedTracks, which must then be non-null.
            case DOWNLOADED:
                MwUtils.removeTrack(
                        adapter.mContext,
                        adapter.mFragment.getFragmentManager(),
                        adapter.mPaid,
                        trackId,
                        adapter.mFragment.getScreenId());
                if (adapter.mFragment.getPlayerState().isDownloadingPlaylist(adapter.mPaid)) {
                    adapter.mDownloadedButDeletedTracks.add(mViewHolder.track);
                }
                break;
            // A lost download is first removed silently, then downloaded again.
            case DOWNLOADED_LOST:
                MwUtils.removeTrackSilent(adapter.mContext, adapter.mFragment.getFragmentManager(), adapter.mPaid, trackId,
                        adapter.mFragment.getScreenId());
                DownloadWorkflow.downloadTrack(
                        adapter.mContext,
                        adapter.mFragment.getFragmentManager(),
                        adapter.mPaid,
                        mViewHolder.track,
                        adapter.mFragment.getScreenId());
                break;
            case DOWNLOADING:
            case NONE:
                DownloadWorkflow.downloadTrack(
                        adapter.mContext,
                        adapter.mFragment.getFragmentManager(),
                        adapter.mPaid,
                        mViewHolder.track,
                        adapter.mFragment.getScreenId());
                break;
            }
        }
    }

    static class OnMoreClickListener implements View.OnClickListener {

        final TrackAdapterNew adapter;
        final Holder mHolder;

        public OnMoreClickListener(TrackAdapterNew adapter, Holder holder) {
            this.adapter = adapter;
            mHolder = holder;
        }

        /**
         * Builds the menu each time from the adapter's current settings.
         */
        @Override
        public void onClick(View view) {
            PopupMenu popupMenu = new PopupMenu(adapter.mContext, view);
            popupMenu.inflate(R.menu.menu_track);

            Menu menu = popupMenu.getMenu();
            // The add item is shown only when the row's own add button is hidden, so adding stays
            // reachable one way.
            menu.findItem(R.id.track_view_popup_menu_add).setVisible(adapter.mTrackAction != ItemAction.ADD);
            menu.findItem(R.id.track_view_popup_menu_ringtone).setVisible(false);
            // For a saved-tracks playlist id, the device-removal item replaces the delete item;
            // otherwise delete follows mCanDelete.
            if (Playlist.typeOfId(adapter.mPaid) == PlaylistType.SAVED_TRACKS) {
                menu.findItem(R.id.track_view_popup_menu_delete).setVisible(false);
                menu.findItem(R.id.track_view_popup_menu_delete_from_device).setVisible(true);
            } else {
                menu.findItem(R.id.track_view_popup_menu_delete).setVisible(adapter.mCanDelete);
                menu.findItem(R.id.track_view_popup_menu_delete_from_device).setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Returns true for each handled item; any other id returns false and the menu
                    // handles it.
                    switch (menuItem.getItemId()) {
                    case R.id.track_view_popup_menu_add:
                        adapter.doAddTrack(mHolder.track);
                        return true;
                    case R.id.track_view_popup_menu_shake:
                        adapter.doShareTrack(mHolder.track);
                        return true;
                    case R.id.track_view_popup_menu_delete:
                        adapter.doDeleteTrack(mHolder.track);
                        return true;
                    case R.id.track_view_popup_menu_ringtone:
                        RingtoneActivity.start(adapter.mContext, mHolder.track);
                        return true;
                    case R.id.track_view_popup_menu_delete_from_device:
                        MwUtils.removeTrack(
                                adapter.mContext,
                                adapter.mFragment.getFragmentManager(),
                                adapter.mPaid,
                                mHolder.track.mid,
                                adapter.mFragment.getScreenId());
                        // Same bookkeeping as the DOWNLOADED case of the download button.
                        if (adapter.mFragment.getPlayerState().isDownloadingPlaylist(adapter.mPaid)) {
                            adapter.mDownloadedButDeletedTracks.add(mHolder.track);
                        }
                        return true;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    static class OnPlayClickListener implements View.OnClickListener {

        final TrackAdapterNew adapter;
        private final Holder mViewHolder;

        public OnPlayClickListener(TrackAdapterNew adapter, Holder holder) {
            this.adapter = adapter;
            mViewHolder = holder;
        }

        /**
         * Does nothing until a play strategy is set and the player is ready. Pause is checked
         * before resume, and a tap on any other track starts playback at this row's index within
         * the full list.
         */
        public void onClick(View v) {
            if (adapter.mTrackPlayStrategy != null && adapter.mFragment.isPlayerReady()) {
                final MusicTrack track = mViewHolder.track;
                if (shouldPause(track)) {
                    adapter.mFragment.getPlayerTrack().pause();
                    FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getScreenId(), "Причина", "Pause");
                } else if (shouldResume(track)) {
                    adapter.mFragment.getPlayerTrack().resume();
                    FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getScreenId(), "Причина", "Resume");
                } else {
                    adapter.mTrackPlayStrategy.playTrack(adapter.mFragment.getPlayerTrack(), mViewHolder.trackIndex, adapter.mTracks);
                    FlurryHelper.logEvent("Проигрыватель.Играть трек", "Экран", adapter.mFragment.getScreenId(), "Причина", "Play");
                }
            }
        }

        private boolean shouldResume(MusicTrack track) {
            return adapter.mFragment.getPlayerTrack().getPlayerStatus() == PlayerState.PAUSED
                    && adapter.isCurrentTrack(track);
        }

        private boolean shouldPause(MusicTrack track) {
            return adapter.mFragment.getPlayerTrack().getPlayerStatus() == PlayerState.PLAYING
                    && adapter.isCurrentTrack(track);
        }
    }

    public static interface OnStartTrackPreviewListener {

        void onStartTrackPreview(View view);
    }

    static class OnTrackLongClickListener implements View.OnLongClickListener {

        final TrackAdapterNew adapter;

        public OnTrackLongClickListener(TrackAdapterNew adapter) {
            this.adapter = adapter;
        }

        /**
         * The long click is consumed only when a preview callback is set; otherwise it returns
         * false and is not consumed.
         */
        public boolean onLongClick(View v) {
            if (adapter.mOnStartTrackPreviewListener != null) {
                adapter.mOnStartTrackPreviewListener.onRowLongClick(v);
                return true;
            }
            return false;
        }
    }

    /**
     * Hands the whole list and the tapped position to the player unchanged.
     */
    public static class SimpleTrackPlayStrategy implements TrackPlayStrategy {

        public void playTrack(PlayerController2 player, int position, List tracks) {
            player.playTracksAt(tracks, position);
        }
    }

    public static enum TrackAction {
        ADD,
        DOWNLOAD,
        NONE
    }

    /**
     * Called by doDeleteTrack after a successful unlink. onSavedTrackRemoved comes first, and only
     * when a local copy existed.
     */
    public static interface TrackAdapterListener {

        void onTrackRemoved(String trackId);

        void onSavedTrackRemoved(String paid, String trackId);
    }

    /**
     * Called by the row tap handler with the row index and the adapter's full track list.
     */
    public static interface TrackPlayStrategy {

        void playTrack(PlayerController2 player, int position, List tracks);
    }
}
