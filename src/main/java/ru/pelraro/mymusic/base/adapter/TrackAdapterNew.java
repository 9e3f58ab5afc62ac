package ru.pelraro.mymusic.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView$Adapter;
import android.support.v7.widget.RecyclerView$ViewHolder;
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
import ru.pelraro.mymusic.api.model.Playlist$Type;
import ru.pelraro.mymusic.api.request.mw.PlaylistUnlinkRequest;
import ru.pelraro.mymusic.base.ConnectionAwareFragment;
import ru.pelraro.mymusic.base.SelectPlaylistDialog;
import ru.pelraro.mymusic.service.player.PlaylistInfo;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.player.SavedTracks$DownloadState;
import ru.pelraro.mymusic.service.player.TrackInfo;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.DragController$DragControllerListener;
import ru.pelraro.mymusic.utils.DragController$DragShadowBuilder;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.utils.UIUtils;

/**
 * Recycler adapter for a list of MusicTrack rows. It also receives drag-and-drop callbacks, whose
 * Integer positions are indices into mTracks.
 */
public class TrackAdapterNew extends RecyclerView$Adapter<TrackAdapterNew$Holder> implements DragController$DragControllerListener<Integer> {

    final Context mContext;
    final ConnectionAwareFragment mFragment;

    /**
     * The caller's list is held by reference, without a copy. Drags and successful deletes change
     * it in place, so the caller sees those changes.
     */
    List mTracks;
    TrackAdapterNew$TrackAdapterListener mListener;
    TrackAdapterNew$TrackPlayStrategy mTrackPlayStrategy;
    TrackAdapterNew$TrackAction mTrackAction;
    boolean mCanDelete;
    String mPaid;
    TrackAdapterNew$OnStartTrackPreviewListener mOnStartTrackPreviewListener;
    /**
     * Tracks removed from the device while their playlist was still downloading. Row buttons read
     * this set, and the download and popup handlers add to it.
     */
    Set mDownloadedButDeletedTracks;

    Prefetcher mPrefetcher;
    /**
     * Pending flush of mMovedTracks. It is null whenever no flush is scheduled.
     */
    Delay mMovedTracksDelay;
    // Pairs of (moved track id, id of the track now placed before it)
    LinkedList<Pair<String, String>> mMovedTracks;

    public TrackAdapterNew(Context context, ConnectionAwareFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Collects the tracks of rows currently attached to the list, in child order. Children that
     * are not track rows are skipped.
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
        TrackAdapterNew$Holder holder = getViewHolderForChildView(listView, childView);
        return holder == null ? null : holder.track;
    }

    /**
     * Returns -1 when the view is null or is not a track row.
     */
    public static int getTrackIndexForChildView(RecyclerView listView, View childView) {
        TrackAdapterNew$Holder holder = getViewHolderForChildView(listView, childView);
        return holder == null ? -1 : holder.trackIndex;
    }

    /**
     * Rows may sit inside a sectioned wrapper adapter. When the direct holder is not a track
     * holder, SectionsAdapter is asked for the inner one.
     */
    private static TrackAdapterNew$Holder getViewHolderForChildView(RecyclerView listView, View childView) {
        if (childView == null) {
            return null;
        }
        RecyclerView$ViewHolder viewHolder = listView.getChildViewHolder(childView);
        if (viewHolder instanceof TrackAdapterNew$Holder) {
            return ((TrackAdapterNew$Holder) viewHolder);
        } else {
            RecyclerView$ViewHolder sectionViewHolder = SectionsAdapter.getViewHolderForChildView(listView, childView);
            if (sectionViewHolder instanceof TrackAdapterNew$Holder) {
                return (TrackAdapterNew$Holder) sectionViewHolder;
            } else {
                return null;
            }
        }
    }

    /**
     * PHONE_MUSIC is checked first, so it gives NONE even from My Music. DOWNLOAD needs
     * fromMyMusic plus a downloadable or saved-tracks playlist, and anything else gives ADD.
     */
    static TrackAdapterNew$TrackAction getTrackAction(Playlist playlist, boolean fromMyMusic) {
        final TrackAdapterNew$TrackAction action;
        if (playlist.getType() == Playlist$Type.PHONE_MUSIC) {
            action = TrackAdapterNew$TrackAction.NONE;
        } else if (fromMyMusic && (playlist.isDownloadable() || playlist.getType() == Playlist$Type.SAVED_TRACKS)) {
            action = TrackAdapterNew$TrackAction.DOWNLOAD;
        } else {
            action = TrackAdapterNew$TrackAction.ADD;
        }
        return action;
    }

    /**
     * Unlike the Playlist overload, SAVED_TRACKS gives ADD here whatever fromMyMusic is. Having no
     * playlist at all also gives ADD.
     */
    static TrackAdapterNew$TrackAction getTrackAction(PlaylistInfo playlistInfo) {
        final TrackAdapterNew$TrackAction action;
        if (playlistInfo.hasPlayList()) {
            final Playlist playlist = playlistInfo.getPlaylist();
            if (playlist.getType() == Playlist$Type.SAVED_TRACKS) {
                action = TrackAdapterNew$TrackAction.ADD;
            } else if (playlist.getType() == Playlist$Type.PHONE_MUSIC) {
                action = TrackAdapterNew$TrackAction.NONE;
            } else {
                action = getTrackAction(playlist, playlistInfo.isFromMyMusic());
            }
        } else {
            action = TrackAdapterNew$TrackAction.ADD;
        }
        return action;
    }

    /**
     * Delete is allowed only for the user's own, non-recommended playlists opened from My Music,
     * and never for related lists.
     */
    static boolean canDelete(Playlist playlist, boolean fromMyMusic, boolean related) {
        return fromMyMusic && playlist.isMy() && playlist.getType() != Playlist$Type.RECOMMENDED && !related;
    }

    @Override
    public TrackAdapterNew$Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackAdapterNew$Holder(this, LayoutInflater.from(parent.getContext()).inflate(2130903156, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackAdapterNew$Holder holder, int position) {
        // The click listeners read holder.track and holder.trackIndex, so both must be refreshed
        // on every bind.
        final MusicTrack track = (MusicTrack) mTracks.get(position);
        holder.track = track;
        holder.trackIndex = position;
        holder.artist.setText(track.optArtist(mContext));
        holder.title.setText(track.optTitle(mContext));
        holder.duration.setText(MwUtils.formatDuration(track.duration));

        // Durations of 36000 and up get a horizontal fade. Both branches set the fade, so a
        // recycled view never keeps the previous row's setting.
        if (track.duration >= 36000) {
            int fadeSize = mContext.getResources().getDimensionPixelSize(2131296400);
            holder.duration.setFadingEdgeLength(fadeSize);
            holder.duration.setHorizontalFadingEdgeEnabled(true);
        } else {
            holder.duration.setHorizontalFadingEdgeEnabled(false);
            holder.duration.setFadingEdgeLength(0);
        }
        holder.addButton.setVisibility(mTrackAction == TrackAdapterNew$TrackAction.ADD ? View.VISIBLE : View.GONE);
        holder.downloadButton.setState(mTrackAction, mFragment.getPlayerConnection(), mPaid, track, mDownloadedButDeletedTracks);
        // INVISIBLE rather than GONE keeps the more button's space in the row layout when no
        // action is allowed.
        holder.buttonMore.setVisibility(mTrackAction == TrackAdapterNew$TrackAction.NONE ? View.INVISIBLE : View.VISIBLE);
        bindCurrentTrack(holder);
        holder.imageHighQuality.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);

        // The placeholder chosen from the title is used for both loading and error. An empty cover
        // URL passes null instead of the URL.
        final int placeholderId = UIUtils.getTrackCoverPlaceholderSmall(track.title);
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

        if(mPrefetcher != null) {
            mPrefetcher.onView(position);
        }

        holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Only the first row shows the top divider and only the last shows the bottom one; a
        // single-row list shows both.
        holder.bottomDivider.setVisibility(position == mTracks.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTracks == null ? 0 : mTracks.size();
    }

    @Override
    public void onMoveItem(Integer from, Integer to) {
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

        // Read after the move, when index to holds the moved track. Its predecessor id is null
        // when it lands at the top.
        final String moveTrackId = ((MusicTrack) mTracks.get(to)).mid;
        String prevTrackId = null;
        if (to > 0) {
            prevTrackId = ((MusicTrack) mTracks.get(to - 1)).mid;
        }

        // Consecutive moves of the same track replace its previous entry
        if (!mMovedTracks.isEmpty() && TextUtils.equals(mMovedTracks.peekLast().first, moveTrackId)) {
            mMovedTracks.pollLast();
        }

        // Entries pile up in order until MovedTracksDelayRunnable sends and clears them.
        mMovedTracks.add(new Pair<>(moveTrackId, prevTrackId));

        notifyDataSetChanged();
    }

    @Override
    public DragController$DragShadowBuilder onCreateDragShadowBuilder(View view) {
        if (mMovedTracksDelay != null) {
            mMovedTracksDelay.cancel();
            mMovedTracksDelay = null;
        }

        if (mMovedTracks == null) {
            mMovedTracks = new LinkedList<>();
        }

        return new TrackAdapterNew$MyDragShadowBuilder(view);
    }

    @Override
    public void onMoveFinished(boolean cancelled) {
        if (!cancelled) {
            if (mMovedTracksDelay == null) {
                mMovedTracksDelay = new Delay(new TrackAdapterNew$MovedTracksDelayRunnable(this));
            }
            mMovedTracksDelay.delay(isSavedTracksMode() ? 0 : 3000);
        }
    }

    public List getTracks() {
        return Utils.checkedCast(mTracks);
    }

    /**
     * Does not notify; the caller must refresh the list afterwards.
     */
    public void setTracks(List tracks) {
        mTracks = tracks;
    }

    /**
     * With a RecyclerView, only the activated state of attached track rows is rebound. Without
     * one, every row is rebound.
     */
    public void updateCurrentTrack(RecyclerView recyclerView) {
        if (recyclerView == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                final View child = recyclerView.getChildAt(i);
                RecyclerView$ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof TrackAdapterNew$Holder) {
                    bindCurrentTrack((TrackAdapterNew$Holder) viewHolder);
                }
            }
        }
    }

    public void setPaid(String paid) {
        mPaid = paid;
    }

    public void setAllowedActions(TrackAdapterNew$TrackAction trackAction, boolean canDelete) {
        mTrackAction = trackAction;
        mCanDelete = canDelete;
    }

    public void setAllowedActions(Playlist playlist, boolean fromMyMusic, boolean related) {
        setAllowedActions(getTrackAction(playlist, fromMyMusic), canDelete(playlist, fromMyMusic, related));
    }

    public void setAllowedActions(PlaylistInfo info) {
        setAllowedActions(getTrackAction(info), false);
    }

    /**
     * False when not connected to the service or when the player has no track. Tracks are matched
     * by unique id.
     */
    final boolean isCurrentTrack(MusicTrack track) {
        if (mFragment.isConnectedToService()) {
            final TrackInfo trackInfo = mFragment.getPlayer().getTrackInfo();
            if (trackInfo.hasTrack()) {
                return TextUtils.equals(trackInfo.getTrack().getUniqueId(), track.getUniqueId());
            }
        }
        return false;
    }

    private void bindCurrentTrack(TrackAdapterNew$Holder holder) {
        holder.itemView.setActivated(isCurrentTrack(holder.track));
    }

    /**
     * Saved-tracks mode is inferred from the type of the first element, so a null or empty list is
     * never in this mode.
     */
    final boolean isSavedTracksMode() {
        return mTracks != null && !mTracks.isEmpty() && mTracks.get(0) instanceof SavedTrack;
    }

    /**
     * The playlist picker opens only if checkUnregAction returns true.
     */
    final void doAddTrack(MusicTrack track) {
        if (MwUtils.checkUnregAction(mFragment.getFragmentManager(), "Попытка добавить трек")) {
            SelectPlaylistDialog.createAndShow(mFragment.getFragmentManager(), track, mFragment.getFlurryScreenName());
        }
    }

    final void doShareTrack(MusicTrack track) {
        MwUtils.shareTrack(mContext, track, mFragment.getFlurryScreenName());
    }

    /**
     * Requires the service connection. The track leaves mTracks only after the unlink succeeds,
     * and only if the service is still connected. A downloaded copy is removed too, and mListener
     * must be set for that path. onPostExecute refreshes the list after either outcome.
     */
    final void doDeleteTrack(final MusicTrack track) {
        if (!MwUtils.checkUnregAction(mFragment.getFragmentManager(), "Попытка добавить трек")
                || !mFragment.isConnectedToService()) {
            return;
        }
        notifyDataSetChanged();

        FlurryHelper.logEvent("Трек.Удаление из моего", "Экран", mFragment.getFlurryScreenName());

        final RequestAsyncTask<Void> task = new RequestAsyncTask<Void>(mContext, new PlaylistUnlinkRequest(mPaid, track.mid)) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                if (mFragment.isConnectedToService()) {
                    mTracks.remove(track);
                    if (mFragment.getSavedTracks().getDownloadState(mPaid, track.mid) != SavedTracks$DownloadState.NONE) {
                        MwUtils.removeTrackSilent(mContext, null, mPaid, track.mid, mFragment.getFlurryScreenName());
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

}
