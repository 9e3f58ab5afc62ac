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
import ru.pelraro.mymusic.api.model.Playlist$Type;
import ru.pelraro.mymusic.api.request.mw.PlaylistUnlinkRequest;
import ru.pelraro.mymusic.base.SelectPlaylistDialog;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.service.player.PlaylistInfo;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.DragController$DragControllerListener;
import ru.pelraro.mymusic.utils.DragController$DragShadowBuilder;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.utils.Prefetcher$PrefetcherInterface;
import ru.pelraro.mymusic.utils.UIUtils;

/**
 * Row adapter for a track list. It binds rows, reorders tracks by drag and sends the moves in
 * batches, and starts add, share, delete and download actions through the listener.
 */
@Deprecated
public abstract class BaseTrackAdapter extends BaseListAdapter implements DragController$DragControllerListener<Integer> {

    final Context mContext;
    private final Resources res;

    BaseTrackAdapter$TrackAdapterListener mListener;

    /**
     * Replaced as a whole by setTracks. Drag moves and successful deletes also change it in place.
     * getCount treats null as empty.
     */
    List mTracks;

    boolean mPreviewEnabled;

    private String mCurrentTrackId;

    final BaseTrackAdapter$TrackPlayStrategy mTrackPlayStrategy;
    /**
     * Pairs of (moved track mid, mid of the track now above it). The second value is null when the
     * track was dropped at the top. Sent in one batch when mMovedTracksDelay fires.
     */
    LinkedList mMovedTracks;
    Delay mMovedTracksDelay;

    String mPaid;
    boolean mCanDelete;
    BaseTrackAdapter$TrackAction mTrackAction;

    private final Prefetcher mPrefetcher;

    /**
     * Mids of tracks whose unlink request is still running. A mid is added before the request and
     * removed once it ends, whether it succeeded or not.
     */
    Set mRemoveTracks;

    public BaseTrackAdapter(Context context,
                            BaseTrackAdapter$TrackAdapterListener listener,
                            List tracks,
                            BaseTrackAdapter$TrackPlayStrategy trackPlayStrategy) {
        mContext = context;
        mListener = listener;
        mTracks = tracks;
        mTrackPlayStrategy = trackPlayStrategy;
        res = context.getResources();
        mMovedTracks = new LinkedList();
        mRemoveTracks = new HashSet();


        // The prefetcher reads the adapter on each call rather than a copy, so later setTracks
        // calls and in-place edits are visible to it.
        mPrefetcher = Prefetcher.createTrackListPrefetcher(context, new Prefetcher$PrefetcherInterface() {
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
     * DOWNLOAD only inside the private collection, and only for downloadable or saved-tracks
     * playlists. Everything else gets ADD.
     */
    private static BaseTrackAdapter$TrackAction getTrackAction(Playlist playlist, boolean privateCollection) {
        return privateCollection && (playlist.isDownloadable() || playlist.getType() == Playlist$Type.SAVED_TRACKS)
                ? BaseTrackAdapter$TrackAction.DOWNLOAD : BaseTrackAdapter$TrackAction.ADD;
    }

    /**
     * Delete needs a private collection, a playlist owned by the user that is not RECOMMENDED, and
     * a non-personalized list.
     */
    private static boolean isCanDelete(Playlist playlist, boolean privateCollection, boolean personalized) {
        return privateCollection && playlist.isMy() && playlist.getType() != Playlist$Type.RECOMMENDED && !personalized;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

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
     * Maps the mid's hash to an unsigned 32-bit value, so ids are never negative. For example, a
     * hash of -1 gives 4294967295. Equal mids always give equal ids, which hasStableIds relies on.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).mid.hashCode() & 0xFFFFFFFFL;
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2130903156, parent, false);
        return new BaseTrackAdapter$Holder(this, view);
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        BaseTrackAdapter$Holder vh = (BaseTrackAdapter$Holder) holder;
        vh.position = position;

        MusicTrack track = getItem(position);
        vh.track = track;
        vh.artist.setText(track.optArtist(context));
        vh.title.setText(track.optTitle(context));
        vh.duration.setText(MwUtils.formatDuration(track.duration));

        // Views are recycled, so both branches must set the fading edge. Otherwise a row that once
        // held a 10-hour track would keep the fade.
        if (track.duration >= 36000) // 10 hours
        {
            final int fadingEdgeLength = getContext().getResources().getDimensionPixelSize(2131296400);
            vh.duration.setFadingEdgeLength(fadingEdgeLength);
            vh.duration.setHorizontalFadingEdgeEnabled(true);
        } else {
            vh.duration.setHorizontalFadingEdgeEnabled(false);
            vh.duration.setFadingEdgeLength(0);
        }

        vh.addButton.setVisibility(mTrackAction == BaseTrackAdapter$TrackAction.ADD ? View.VISIBLE : View.GONE);
        // The download button receives the action, connection and paid on every bind, so its state
        // follows the current track and mode.
        vh.downloadButton.setState(mTrackAction, getPlayerConnection(), mPaid, track, null);

        bindCurrentTrack(vh);

        vh.imageHighQuality.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);

        int resId = UIUtils.getTrackCoverPlaceholderSmall(track.title);

        if (!TextUtils.isEmpty(track.coverUrlSmall)) {
            GraphicUtils.setImageViewUri(vh.imageCover, resId, resId, track.coverUrlSmall, 0, 0, true, false);
        } else {
            GraphicUtils.setImageViewUri(vh.imageCover, resId, resId, null, 0, 0, true, false);
        }

        if (mPrefetcher != null) {
            mPrefetcher.onView(position);
        }

        // Only the first row shows the top divider, and only the last row shows the bottom one.
        vh.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        vh.bottomDivider.setVisibility(position == mTracks.size() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Positions are clamped into range before the move, so out-of-range drag positions land on the
     * first or last row.
     */
    public void onMoveItem(Integer draggingPosition, Integer dropPosition) {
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

        // Ids are read after the move, so afterTrackId is the new neighbour above the dropped
        // track.
        String trackId = getItem(dropPosition).mid;
        String afterTrackId = dropPosition > 0 ? getItem(dropPosition - 1).mid : null;

        // Consecutive moves of the same track collapse into one entry, and only its final position
        // is kept.
        if (!mMovedTracks.isEmpty()) {
            Pair<String, String> lastMoving = (Pair<String, String>) mMovedTracks.peekLast();
            if (TextUtils.equals(lastMoving.first, trackId)) {
                mMovedTracks.pollLast();
            }
        }
        mMovedTracks.add(new Pair<>(trackId, afterTrackId));

        notifyDataSetChanged();
    }

    @Override
    public DragController$DragShadowBuilder onCreateDragShadowBuilder(View view) {
        // Starting a new drag cancels the pending send, so quick successive drags go out as one
        // batch.
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay = null;
        }
        return new BaseTrackAdapter$MyDragShadowBuilder(view);
    }

    @Override
    public void onMoveFinished(boolean canceled) {
        if (!canceled) {
            if (mMovedTracksDelay == null) {
                mMovedTracksDelay = new Delay(new BaseTrackAdapter$MovedTracksDelayRunnable(this));
            }
            // Saved tracks are re-sorted locally right away. Server playlists wait 3 seconds so
            // that further moves join the same request.
            mMovedTracksDelay.delay(isSavedTracksMode() ? 0L : 3000L);
        }
    }

    public String getPaid() {
        return mPaid;
    }

    public void setAllowedActions(final BaseTrackAdapter$TrackAction trackAction, final boolean canDelete) {
        mTrackAction = trackAction;
        mCanDelete = canDelete;
    }

    public void setAllowedActions(final Playlist playlist, boolean privateCollection, boolean personalized) {
        setAllowedActions(getTrackAction(playlist, privateCollection), isCanDelete(playlist, privateCollection, personalized));
    }

    /**
     * This overload never allows delete. A SAVED_TRACKS playlist gets ADD here, while
     * getTrackAction would give it DOWNLOAD.
     */
    public void setAllowedActions(final PlaylistInfo playlistInfo) {
        if (playlistInfo.hasPlayList()) {
            final Playlist playlist = playlistInfo.getPlaylist();
            if (playlist.getType() == Playlist$Type.SAVED_TRACKS) {
                setAllowedActions(BaseTrackAdapter$TrackAction.ADD, false);
            } else {
                setAllowedActions(getTrackAction(playlist, playlistInfo.isFromMyMusic()), false);
            }
        } else {
            setAllowedActions(BaseTrackAdapter$TrackAction.ADD, false);
        }
    }

    public void forcePendingRequests() {
        forceSortRequest();
    }

    /**
     * Runs a pending batch now instead of waiting for the delay. The runnable then clears the
     * moves and resets mMovedTracksDelay.
     */
    private void forceSortRequest() {
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay.run();
        }
    }

    /**
     * Decided by the first element only. An empty or null list counts as not saved-tracks mode.
     */
    final boolean isSavedTracksMode() {
        return mTracks != null && !mTracks.isEmpty() && mTracks.get(0) instanceof SavedTrack;
    }

    private void bindCurrentTrack(BaseTrackAdapter$Holder holder) {
        holder.view.setActivated(isCurrentTrack(holder.track));
    }

    public boolean isCurrentTrack(MusicTrack track) {
        return TextUtils.equals(track.getUniqueId(), mCurrentTrackId);
    }

    public void setCurrentTrackId(String currentTrackId, ListView listView) {
        mCurrentTrackId = currentTrackId;
        rebindCurrentTrack(listView);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mPreviewEnabled = previewEnabled;
    }

    /**
     * With a list view, only visible rows have their activated state refreshed, without a full
     * rebind. Without one, the whole list is notified.
     */
    protected void rebindCurrentTrack(ListView listView) {
        if (listView == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0, n = listView.getChildCount(); i < n; ++i) {
                BaseTrackAdapter$Holder holder = (BaseTrackAdapter$Holder) BaseTrackAdapter$Holder.from(listView.getChildAt(i));
                if (holder != null) {
                    bindCurrentTrack(holder);
                }
            }
        }
    }

    protected ApiManager getApiManager() {
        return mListener != null ? mListener.getApiManager() : null;
    }

    protected FragmentManager getFragmentManager() {
        return mListener != null ? mListener.getFragmentManager() : null;
    }

    protected PlayerConnection getPlayerConnection() {
        return mListener != null ? mListener.getPlayerConnection() : null;
    }

    final void doAddTrack(final MusicTrack track) {
        if (MwUtils.checkUnregAction(getFragmentManager(), "Попытка добавить трек")) {
            SelectPlaylistDialog.createAndShow(getFragmentManager(), track, getFlurryScreenName());
        }
    }

    final void doShareTrack(final MusicTrack track) {
        MwUtils.shareTrack(mContext, track, getFlurryScreenName());
    }

    final void doDeleteTrack(final MusicTrack track) {
        if (MwUtils.checkUnregAction(getFragmentManager(), "Попытка добавить трек")) {

            // The mid is marked before the request starts and the list is refreshed so the row can
            // reflect the pending removal.
            mRemoveTracks.add(track.mid);
            notifyDataSetChanged();

            FlurryHelper.logEvent("Трек.Удаление из моего", new String[]{"Экран", getFlurryScreenName()});
            new RequestAsyncTask<Void>(mContext, new PlaylistUnlinkRequest(mPaid, track.mid)) {
                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    // The track leaves mTracks only on success. The removal is displayed by the
                    // notify in onPostExecute.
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
}
