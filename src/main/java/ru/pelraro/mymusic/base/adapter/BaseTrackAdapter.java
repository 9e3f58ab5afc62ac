/*
 * Shows a list of MusicTrack rows and turns taps, menu picks and drags on those rows into player
 * commands, playlist requests and analytics events. bindViewHolder fills a Holder per row, and the
 * Holder's listeners read holder.track and holder.position at click time before calling the
 * adapter's do* methods or the player. A drag goes createShadow, then onTargetChanged for each row
 * crossed, then onDragFinished, which schedules MovedTracksDelayRunnable to send the batched moves
 * and clear the pending Delay. Player, fragment and API access go through a TrackAdapterListener,
 * and subclasses supply the analytics screen name.
 */
package ru.pelraro.mymusic.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.utils.BaseListAdapter;
import com.lanberen.hlplib.utils.Delay;
import com.lanberen.hlplib.utils.GraphicUtils;
import com.lanberen.hlplib.utils.Utils;
import com.lanberen.hlplib.utils.ViewHolder;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.RequestAsyncTask;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.mw.PlaylistUnlinkRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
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
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.PlayerController3;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import ru.pelraro.mymusic.base.DownloadWorkflow;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import ru.pelraro.mymusic.screen.ringtone.RingtoneActivity;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaybackState;
import android.support.annotation.NonNull;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.widget.TrackListView;

@Deprecated
public abstract class BaseTrackAdapter extends BaseListAdapter implements DragCallback {

    final Context mContext;
    private final Resources res;

    TrackAdapterListener mListener;

    /**
     * Raw list of MusicTrack items, possibly SavedTrack; it is replaced by setTracks and reordered
     * in place by drags, and rows index it directly.
     */
    List mTracks;

    /**
     * Only read by the long-click listener, which shows a preview only when this is true.
     */
    boolean mPreviewEnabled;

    /**
     * Track whose row is drawn activated; compared with equals, so a null value leaves every row
     * unactivated.
     */
    private MusicTrack mCurrentTrack;

    final TrackPlayStrategy mTrackPlayStrategy;
    /**
     * Pending reorder steps as Pair(trackId, afterTrackId), filled by onTargetChanged and emptied
     * by MovedTracksDelayRunnable.
     */
    LinkedList mMovedTracks;
    /**
     * Non-null only while a batch send is scheduled; the runnable and createShadow both reset it
     * to null.
     */
    Delay mMovedTracksDelay;

    /**
     * Identifier passed with every unlink, resort, status and reorder call; no method in this
     * class assigns it.
     */
    String mPaid;
    boolean mCanDelete;
    ItemAction mTrackAction;

    private final Prefetcher mPrefetcher;

    /**
     * mids of tracks whose unlink request is still running; each is added before the request
     * starts and removed when it finishes.
     */
    Set mRemoveTracks;

    public BaseTrackAdapter(Context context,
                            TrackAdapterListener listener,
                            List tracks,
                            TrackPlayStrategy trackPlayStrategy) {
        mContext = context;
        mListener = listener;
        mTracks = tracks;
        mTrackPlayStrategy = trackPlayStrategy;
        res = context.getResources();
        mMovedTracks = new LinkedList();
        mRemoveTracks = new HashSet();


        // The prefetcher reads through getTracks and getItem rather than a captured list, so it
        // follows any list later installed by setTracks.
        mPrefetcher = Prefetcher.createTrackListPrefetcher(context, new Prefetcher.PrefetcherInterface() {
            @Override
            public int getCount() {
                return getTracks().size();
            }

            @Override
            public MusicTrack getItem(int position) {
                return BaseTrackAdapter.this.getItem(position);
            }
        });
    }

    /**
     * DOWNLOAD only for a private collection whose playlist is removable or is the saved-tracks
     * list; e.g. a non-private saved-tracks playlist still gets ADD.
     */
    private static ItemAction getTrackAction(Playlist playlist, boolean privateCollection) {
        return privateCollection && (playlist.isRemovable() || playlist.getType() == PlaylistType.SAVED_TRACKS)
                ? ItemAction.DOWNLOAD : ItemAction.ADD;
    }

    /**
     * Deletion needs all four conditions: private collection, playlist owned by the user, not a
     * RECOMMENDED playlist, and not personalized.
     */
    private static boolean isCanDelete(Playlist playlist, boolean privateCollection, boolean personalized) {
        return privateCollection && playlist.isOwnedByMe() && playlist.getType() != PlaylistType.RECOMMENDED && !personalized;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Callers that batch several updates can pass false and notify once themselves.
     */
    public void setTracks(List tracks, boolean notifyDataSetChanged) {
        mTracks = tracks;
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public List getTracks() {
        return mTracks;
    }

    @Override
    public int getCount() {
        return mTracks == null ? 0 : mTracks.size();
    }

    @Override
    public MusicTrack getItem(int position) {
        return (MusicTrack) mTracks.get(position);
    }

    /**
     * Ids derive from the track's mid, masked to an unsigned 32-bit value; a hash of -1 becomes
     * 4294967295. This keeps hasStableIds true across reorders, but two mids with equal hashes
     * share an id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).mid.hashCode() & 0xFFFFFFFFL;
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_track_with_cover, parent, false);
        return new Holder(this, view);
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        // position is stored on the holder so click and long-click listeners use the row's current
        // index, not the one from the view's first bind.
        Holder vh = (Holder) holder;
        vh.position = position;

        MusicTrack track = getItem(position);
        vh.track = track;
        vh.artist.setText(track.getDisplayArtist(context));
        vh.title.setText(track.getDisplayTitle(context));
        vh.duration.setText(MwUtils.formatDuration(track.duration));

        // Both branches set the fading edge because row views are recycled; a short track bound
        // into a view last used for a long one would otherwise keep the fade.
        if (track.duration >= 36000) // 10 hours
        {
            final int fadingEdgeLength = getContext().getResources().getDimensionPixelSize(R.dimen.mw_track_duration_fade_edge_length);
            vh.duration.setFadingEdgeLength(fadingEdgeLength);
            vh.duration.setHorizontalFadingEdgeEnabled(true);
        } else {
            vh.duration.setHorizontalFadingEdgeEnabled(false);
            vh.duration.setFadingEdgeLength(0);
        }

        // The inline add button and the download button's mode both follow mTrackAction, so
        // setAllowedActions must run before rows are bound to take effect.
        vh.addButton.setVisibility(mTrackAction == ItemAction.ADD ? View.VISIBLE : View.GONE);
        vh.downloadButton.updateState(mTrackAction, getPlayerConnection(), mPaid, track, null);

        bindCurrentTrack(vh);

        vh.imageHighQuality.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);

        // The fallback background is picked from the title, so a given title always gets the same
        // placeholder and error image.
        int resId = UiUtils.pickBgSmall(track.title);

        if (!TextUtils.isEmpty(track.coverUrlSmall)) {
            GraphicUtils.setImageViewUri(vh.imageCover, resId, resId, track.coverUrlSmall, 0, 0, true, false);
        } else {
            GraphicUtils.setImageViewUri(vh.imageCover, resId, resId, null, 0, 0, true, false);
        }

        if (mPrefetcher != null) {
            mPrefetcher.prefetchAfter(position);
        }

        // Top divider only on the first row, bottom divider only on the last; a single-track list
        // shows both.
        vh.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        vh.bottomDivider.setVisibility(position == mTracks.size() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects at least one track. Both indexes are clamped to 0..size-1; with 5 tracks, from = -1
     * and to = 7 become 0 and 4 before the move.
     */
    public void onTargetChanged(Object from, Object to) {
        Integer draggingPosition = (Integer) from, dropPosition = (Integer) to;
        if (draggingPosition < 0) {
            draggingPosition = 0;
        } else if (draggingPosition >= mTracks.size()) {
            draggingPosition = mTracks.size() - 1;
        }
        if (dropPosition < 0) {
            dropPosition = 0;
        } else if (dropPosition >= mTracks.size()) {
            dropPosition = mTracks.size() - 1;
        }

        Utils.moveItemInList(mTracks, draggingPosition, dropPosition);

        // After the move, the reorder step is described by the moved track and its new
        // predecessor, null when it now sits first.
        String trackId = getItem(dropPosition).mid;
        String afterTrackId = dropPosition > 0 ? getItem(dropPosition - 1).mid : null;

        // Consecutive steps for the same track replace each other: dragging track A past two rows
        // records (A, B) then (A, C), leaving only (A, C) queued.
        if (!mMovedTracks.isEmpty()) {
            Pair<String, String> lastMoving = (Pair<String, String>) mMovedTracks.peekLast();
            if (TextUtils.equals(lastMoving.first, trackId)) {
                mMovedTracks.pollLast();
            }
        }
        mMovedTracks.add(new Pair<>(trackId, afterTrackId));

        notifyDataSetChanged();
    }

    /**
     * A new drag cancels the scheduled send so the moves of this drag join the same batch; the
     * Delay is dropped and recreated on finish.
     */
    @Override
    public CustomShadowBuilder createShadow(View view) {
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay = null;
        }
        return new MyDragShadowBuilder(view);
    }

    /**
     * Canceled drags leave the batch unsent until the next completed drag or forcePendingRequests.
     * Saved tracks are reordered in the local store with no wait, while other playlists wait 3000
     * so several quick drags go out as one request.
     */
    @Override
    public void onDragFinished(boolean canceled) {
        if (!canceled) {
            if (mMovedTracksDelay == null) {
                mMovedTracksDelay = new Delay(new MovedTracksDelayRunnable(this));
            }
            mMovedTracksDelay.delay(isSavedTracksMode() ? 0L : 3000L);
        }
    }

    public String getPaid() {
        return mPaid;
    }

    /**
     * Sets which per-row action (inline add versus download) and whether delete appears in the row
     * menu.
     */
    public void setAllowedActions(final ItemAction trackAction, final boolean canDelete) {
        mTrackAction = trackAction;
        mCanDelete = canDelete;
    }

    public void setAllowedActions(final Playlist playlist, boolean privateCollection, boolean personalized) {
        setAllowedActions(getTrackAction(playlist, privateCollection), isCanDelete(playlist, privateCollection, personalized));
    }

    /**
     * This overload never allows deletion. With no playlist, or the saved-tracks playlist itself,
     * rows get ADD; otherwise the action follows getTrackAction, using isFromMy as the private
     * flag.
     */
    public void setAllowedActions(final PlaylistInfoStore playlistInfo) {
        if (playlistInfo.hasPlaylist()) {
            final Playlist playlist = playlistInfo.getPlaylist();
            if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                setAllowedActions(ItemAction.ADD, false);
            } else {
                setAllowedActions(getTrackAction(playlist, playlistInfo.isFromMy()), false);
            }
        } else {
            setAllowedActions(ItemAction.ADD, false);
        }
    }

    public void forcePendingRequests() {
        forceSortRequest();
    }

    /**
     * Cancels the wait and runs the runnable on the caller's thread, so queued moves are sent
     * right away; with nothing scheduled it does nothing.
     */
    private void forceSortRequest() {
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay.run();
        }
    }

    /**
     * The mode is taken from the type of the first element; a null or empty list counts as not
     * saved-tracks.
     */
    final boolean isSavedTracksMode() {
        return mTracks != null && !mTracks.isEmpty() && mTracks.get(0) instanceof SavedTrack;
    }

    private void bindCurrentTrack(Holder holder) {
        holder.view.setActivated(isCurrentTrack(holder.track));
    }

    public boolean isCurrentTrack(MusicTrack track) {
        return track.equals(mCurrentTrack);
    }

    public void setCurrentTrack(MusicTrack currentTrack, ListView listView) {
        mCurrentTrack = currentTrack;
        rebindCurrentTrack(listView);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mPreviewEnabled = previewEnabled;
    }

    /**
     * With a list view, only the activated state of visible children is updated, which avoids a
     * full rebind; without one the whole list is redrawn. Children lacking a Holder are skipped.
     */
    protected void rebindCurrentTrack(ListView listView) {
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0, n = listView.getChildCount(); i < n; ++i) {
                Holder holder = (Holder) Holder.fromView(listView.getChildAt(i));
                if (holder != null) {
                    bindCurrentTrack(holder);
                }
            }
        }
    }

    /**
     * These three getters return null when no listener was given, so callers must check the
     * result.
     */
    protected ApiManager getApiManager() {
        return mListener != null ? mListener.getApiManager() : null;
    }

    protected FragmentManager getFragmentManager() {
        return mListener != null ? mListener.getFragmentManager() : null;
    }

    protected PlayerServiceConnection getPlayerConnection() {
        return mListener != null ? mListener.getPlayerConnection() : null;
    }

    /**
     * The dialog opens only when checkUnregAction returns true.
     */
    final void doAddTrack(final MusicTrack track) {
        if (MwUtils.checkUnregAction(getFragmentManager(), "Попытка добавить трек")) {
            AddTrackToPlaylistDialog.newInstance(getFragmentManager(), track, getFlurryScreenName());
        }
    }

    final void doShareTrack(final MusicTrack track) {
        MwUtils.shareTrack(mContext, track, getFlurryScreenName());
    }

    /**
     * The track's mid is marked as pending and rows refreshed before the request is sent. On
     * success the track leaves mTracks, and a SavedTrack also has its local copy removed and is
     * reported to the listener.
     */
    final void doDeleteTrack(final MusicTrack track) {
        if (MwUtils.checkUnregAction(getFragmentManager(), "Попытка добавить трек")) {

            mRemoveTracks.add(track.mid);
            notifyDataSetChanged();

            FlurryHelper.logEvent("Трек.Удаление из моего", new String[]{"Экран", getFlurryScreenName()});
            new RequestAsyncTask<Void>(mContext, new PlaylistUnlinkRequest(mPaid, track.mid)) {
                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    mTracks.remove(track);
                    if (track instanceof SavedTrack) {
                        MwUtils.removeTrack(mContext, null, ((SavedTrack) track).paid, track.mid, getFlurryScreenName());
                        mListener.onSavedTrackRemoved(((SavedTrack) track).paid, track.mid);
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    mRemoveTracks.remove(track.mid);
                    notifyDataSetChanged();
                }
            }.executeSlow();
        }
    }

    protected abstract String getFlurryScreenName();

    /**
     * Holds one row's views and the track last bound to it; its listeners are created once per
     * view and read track and position at click time.
     */
    public static class Holder extends ViewHolder {

        final BaseTrackAdapter adapter;

        public MusicTrack track;
        public int position;
        public TextView title;
        public TextView artist;
        public TextView duration;
        public ImageButton addButton;
        public DownloadTrackButton downloadButton;
        public ImageView imageCover;
        public ImageView imageHighQuality;
        public ImageButton buttonMore;
        public final View topDivider;
        public final View bottomDivider;

        public Holder(BaseTrackAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            // A plain click plays, pauses or resumes; a long click opens the preview when enabled.
            view.setOnClickListener(new OnPlayClickListener(adapter, this));
            view.setOnLongClickListener(new OnTrackLongClickListener(adapter, this));
            title = (TextView) findView(R.id.text_title);
            artist = (TextView) findView(R.id.text_artist);
            duration = (TextView) findView(R.id.text_duration);
            addButton = (ImageButton) findView(R.id.button_add);
            downloadButton = (DownloadTrackButton) findView(R.id.button_download);
            imageCover = (ImageView) findView(R.id.image_cover);
            imageHighQuality = (ImageView) findView(R.id.image_hq);
            buttonMore = (ImageButton) findView(R.id.button_more);
            topDivider = findView(R.id.divider_top);
            bottomDivider = findView(R.id.divider_bottom);

            RoundedOutlines.applyRoundedOutline(imageCover);

            // The buttons are kept out of focus so the row itself stays focusable and clickable
            // inside the ListView.
            addButton.setOnClickListener(new OnAddClickListener(adapter, this));
            addButton.setFocusable(false);
            downloadButton.setOnClickListener(new OnDownloadClickListener(adapter, this));
            downloadButton.setFocusable(false);
            buttonMore.setOnClickListener(new OnMoreClickListener(adapter, this));
            buttonMore.setFocusable(false);
        }
    }

    /**
     * Sends the collected moves once. Saved tracks go to the local PlayerController3 store and other
     * playlists go to a resort request. The moves are cleared either way.
     */
    static class MovedTracksDelayRunnable implements Runnable {
        final BaseTrackAdapter adapter;

        MovedTracksDelayRunnable(BaseTrackAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            // An empty batch sends nothing but still resets the Delay field below.
            if (!adapter.mMovedTracks.isEmpty()) {
                if (adapter.isSavedTracksMode()) {
                    PlayerServiceConnection playerConnection = adapter.getPlayerConnection();
                    // Without a connected player the saved-track moves are not applied, though
                    // they are still cleared.
                    if (playerConnection != null && playerConnection.isConnected()) {
                        PlayerController3 savedTracks = playerConnection.getPlaylistManager();
                        savedTracks.reorderTracks(adapter.mPaid, adapter.mMovedTracks);
                    }

                } else {
                    new RequestAsyncTask(adapter.mContext, new PlaylistResortRequest(adapter.mPaid, adapter.mMovedTracks)).executeSlow();
                }
                adapter.mMovedTracks.clear();
            }
            // Cleared so that onDragFinished creates a new Delay for the next batch.
            adapter.mMovedTracksDelay = null;
        }
    }

    static class MyDragShadowBuilder extends CustomShadowBuilder {
        private final Drawable mDrawable;
        private final Rect mPadding;
        private final int mLeft;

        /**
         * The background drawable and its padding are read once per drag; mLeft records the row's
         * left edge at drag start.
         */
        public MyDragShadowBuilder(View view) {
            super(view);
            mDrawable = MwUtils.getAttrDrawable(view.getContext(), R.attr.mwBgTrackShadow);
            mPadding = new Rect();
            mDrawable.getPadding(mPadding);
            mLeft = view.getLeft();
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
            outShadowSize.x += mPadding.left + mPadding.right;
            outShadowSize.y += mPadding.top + mPadding.bottom;
            outShadowTouchPoint.x = mPadding.left;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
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

        /**
         * Pins the horizontal touch point to the row's original left edge, so the drag moves only
         * vertically relative to the row.
         */
        @Override
        public void provideMetrics(Point touchPoint, int deltaX, int deltaY) {
            super.provideMetrics(touchPoint, deltaX, deltaY);
            touchPoint.x = mLeft;
        }
    }

    static class OnAddClickListener implements View.OnClickListener {
        final BaseTrackAdapter adapter;
        private final Holder mViewHolder;

        public OnAddClickListener(BaseTrackAdapter adapter, Holder viewHolder) {
            this.adapter = adapter;
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            adapter.doAddTrack(mViewHolder.track);
        }
    }

    static class OnDownloadClickListener implements View.OnClickListener {
        final BaseTrackAdapter adapter;
        private final Holder mViewHolder;

        public OnDownloadClickListener(BaseTrackAdapter adapter, Holder viewHolder) {
            this.adapter = adapter;
            mViewHolder = viewHolder;
        }

        /**
         * Needs a connected player; otherwise the tap does nothing. A track marked DOWNLOADED_LOST
         * is removed from the store and then handled as NONE, so the tap downloads it again; a
         * DOWNLOADED track is removed, and any other status starts a download.
         */
        @Override
        public void onClick(View v) {
            PlayerServiceConnection playerConnection = adapter.getPlayerConnection();
            if (playerConnection != null && playerConnection.isConnected()) {
                String mid = mViewHolder.track.mid;
                DownloadStatus downloadState = playerConnection.getPlaylistManager().getTrackStatus(adapter.mPaid, mid);

                if (downloadState == DownloadStatus.DOWNLOADED_LOST) {
                    playerConnection.getPlaylistManager().removeTracksFromPlaylist(adapter.mPaid, mid);
                    downloadState = DownloadStatus.NONE;
                }
                if (downloadState == DownloadStatus.DOWNLOADED) {
                    MwUtils.removeTrack(adapter.mContext, adapter.getFragmentManager(), adapter.mPaid, mid, adapter.getFlurryScreenName());
                } else {
                    DownloadWorkflow.downloadTrack(adapter.mContext, adapter.getFragmentManager(), adapter.mPaid, mViewHolder.track, adapter.getFlurryScreenName());
                }
            }
        }
    }

    static class OnMoreClickListener implements View.OnClickListener {

        final BaseTrackAdapter adapter;
        final Holder mHolder;

        public OnMoreClickListener(BaseTrackAdapter adapter, Holder holder) {
            this.adapter = adapter;
            mHolder = holder;
        }

        /**
         * Needs a connected player; otherwise no menu is shown.
         */
        @Override
        public void onClick(View v) {
            PlayerServiceConnection playerConnection = adapter.mListener.getPlayerConnection();
            if (playerConnection != null && playerConnection.isConnected()) {
                PopupMenu popupMenu = new PopupMenu(adapter.mContext, v);
                popupMenu.inflate(R.menu.menu_track);

                Menu menu = popupMenu.getMenu();
                // Add-to-playlist appears in the menu only when the row has no inline add button,
                // delete follows mCanDelete, and the ringtone item is always hidden.
                menu.findItem(R.id.menu_add_to_playlist).setVisible(adapter.mTrackAction != ItemAction.ADD);
                menu.findItem(R.id.menu_delete_from_mine).setVisible(adapter.mCanDelete);
                // The secure item shows only for tracks already in the player's store for this
                // playlist; it has no case below, so picking it falls to default.
                menu.findItem(R.id.menu_secure).setVisible(playerConnection.getPlaylistManager().isInPlaylist(adapter.mPaid, mHolder.track.mid));
                menu.findItem(R.id.menu_set_as_ringtone).setVisible(false);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean result = true;
                        switch (item.getItemId()) {
                            case R.id.menu_add_to_playlist:
                                adapter.doAddTrack(mHolder.track);
                                break;

                            case R.id.menu_delete_from_mine:
                                adapter.doDeleteTrack(mHolder.track);
                                break;

                            case R.id.menu_share:
                                adapter.doShareTrack(mHolder.track);
                                break;

                            case R.id.menu_set_as_ringtone:
                                RingtoneActivity.start(adapter.mContext, mHolder.track);
                                break;

                            // Returning false reports unhandled items to PopupMenu.
                            default:
                                result = false;
                                break;
                        }
                        return result;
                    }
                });
                popupMenu.show();
            }
        }
    }

    static class OnPlayClickListener implements View.OnClickListener {
        final BaseTrackAdapter adapter;
        private final Holder mViewHolder;

        public OnPlayClickListener(BaseTrackAdapter adapter, Holder viewHolder) {
            this.adapter = adapter;
            mViewHolder = viewHolder;
        }

        /**
         * Tapping the track the player already holds toggles pause and resume; tapping any other
         * row hands the whole list and this row's position to the play strategy. Nothing happens
         * without a strategy or a connected player.
         */
        @Override
        public void onClick(View v) {
            if (adapter.mTrackPlayStrategy != null) {
                PlayerServiceConnection playerConnection = adapter.mListener.getPlayerConnection();
                if (playerConnection != null && playerConnection.isConnected()) {
                    PlayerController2 player = playerConnection.getPlayer();
                    MusicTrack track = mViewHolder.track;
                    if (shouldPause(player, track)) {
                        player.pause();
                        FlurryHelper.logEvent("Проигрыватель.Играть трек",
                                new String[]{"Экран", adapter.getFlurryScreenName(),
                                "Причина", "Pause"});
                    } else if (shouldResume(player, track)) {
                        player.resume();
                        FlurryHelper.logEvent("Проигрыватель.Играть трек",
                                new String[]{"Экран", adapter.getFlurryScreenName(),
                                "Причина", "Resume"});
                    } else {
                        adapter.mTrackPlayStrategy.playTrack(player, mViewHolder.position, adapter.mTracks);
                        FlurryHelper.logEvent("Проигрыватель.Играть трек",
                                new String[]{"Экран", adapter.getFlurryScreenName(),
                                "Причина", "Play"});
                    }
                }
            }
        }

        private boolean shouldResume(PlayerController2 player, MusicTrack track) {
            return player.getPlayerStatus() == PlayerState.PAUSED && isCurrentTrack(player, track);
        }

        private boolean shouldPause(PlayerController2 player, MusicTrack track) {
            return player.getPlayerStatus() == PlayerState.PLAYING && isCurrentTrack(player, track);
        }

        /**
         * Compares with the player's own playback state, not the adapter's mCurrentTrack, so the
         * toggle works even if the highlight is stale.
         */
        private boolean isCurrentTrack(PlayerController2 player, MusicTrack track) {
            PlaybackState trackInfo = player.getProgress();
            return trackInfo.hasTrack() && track.equals(trackInfo.getTrack());
        }
    }

    static class OnTrackLongClickListener implements View.OnLongClickListener {
        final BaseTrackAdapter adapter;
        private final Holder mHolder;

        public OnTrackLongClickListener(BaseTrackAdapter adapter, Holder holder) {
            this.adapter = adapter;
            mHolder = holder;
        }

        /**
         * Consumes the long click only when preview is enabled; otherwise it returns false and the
         * event passes on.
         */
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            if (adapter.mPreviewEnabled) {
                adapter.mListener.getTrackListView().updatePreview(mHolder.position);
                result = true;
            }
            return result;
        }
    }

    /**
     * Listener that forwards every lookup to the given fragment and list view; onSavedTrackRemoved
     * is a no-op.
     */
    public static class SimpleTrackAdapterListener implements TrackAdapterListener {

        private final PlayerBindingFragment mFragment;
        private final TrackListView mListView;


        public SimpleTrackAdapterListener(@NonNull PlayerBindingFragment fragment, TrackListView listView) {
            mFragment = fragment;
            mListView = listView;
        }

        @Override
        public ApiManager getApiManager() {
            return mFragment.getApiManager();
        }

        @Override
        public FragmentManager getFragmentManager() {
            return mFragment.getFragmentManager();
        }

        @Override
        public PlayerServiceConnection getPlayerConnection() {
            return mFragment.getPlayer();
        }

        @Override
        public TrackListView getTrackListView() {
            return mListView;
        }

        @Override
        public void onSavedTrackRemoved(String paid, String mid) {

        }
    }

    /**
     * Starts playback of the full list at the tapped position.
     */
    public static class SimpleTrackPlayStrategy implements TrackPlayStrategy {
        @Override
        public void playTrack(PlayerController2 player, int position, List tracks) {
            player.playTracksAt(tracks, position);
        }
    }

    public static enum TrackAction {
        ADD, DOWNLOAD
    }

    /**
     * Host services the adapter needs; the player connection, fragment manager and track list view
     * are read at click time, so they may change over the adapter's life.
     */
    public static interface TrackAdapterListener {

        PlayerServiceConnection getPlayerConnection();

        ApiManager getApiManager();

        FragmentManager getFragmentManager();

        TrackListView getTrackListView();

        void onSavedTrackRemoved(String paid, String mid);

    }

    /**
     * Chooses what a tap on a row not already held by the player does with the player, the row
     * position and the full list.
     */
    public static interface TrackPlayStrategy {
        void playTrack(PlayerController2 player, int position, List tracks);
    }
}
