/*
 * RecyclerView adapter that binds MusicTrack rows and lets the user reorder them by dragging. Its
 * fields are package-private because the row holder, click listeners, remove task, save runnable
 * and prefetch provider read them directly. A drag calls createShadow, then onTargetChanged for
 * each move, which reorders tracks and records the move in undoHistory, then onDragFinished, which
 * schedules PendingSaveRunnable to save the batch. Static helpers turn a playlist and its flags
 * into the row mode and the delete permission, and both this class and its builder use them.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.DelayedTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistUnlinkTrackRequest;
import ru.pelraro.mymusic.base.AddTrackToPlaylistDialog;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.utils.CustomShadowBuilder;
import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.utils.PrefetchManager;

public class TrackListAdapter extends RecyclerView.Adapter<TrackViewHolder> implements DragCallback {

    final Context context;
    final PlayerBindingFragment host;

    PlayAction trackClickListener;
    StatsLogger trackActionListener;
    /**
     * Raw list whose elements are cast to MusicTrack by index. Null counts as zero items.
     */
    List tracks;
    /**
     * Decides which row buttons show: the add button only for ADD, and the "more" button is hidden
     * for NONE. It is also passed to the download button.
     */
    ItemAction addMode;
    String playlistId;
    boolean deletable;
    RowLongClickCallback headerCallbacks;
    PrefetchManager prefetchManager;
    /**
     * Null when no save is scheduled. PendingSaveRunnable sets it back to null when it runs.
     */
    DelayedTask pendingSave;
    // Moves made by dragging, as (track id, id of the track now placed before it)
    LinkedList<Pair<String,String>> undoHistory;
    /**
     * Passed to every row's download button, and added to by the download click listener.
     */
    Set<MusicTrack> addedTracks;

    public TrackListAdapter (Context context, PlayerBindingFragment host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Returns null when the row view is null or does not resolve to a TrackViewHolder.
     */
    public static MusicTrack trackOf(RecyclerView list, View rowView) {
        final TrackViewHolder holder = findHolder(list, rowView);
        return holder == null ? null : holder.track;
    }

    /**
     * Returns -1 when no holder is found. Otherwise it returns the index recorded at the last
     * bind.
     */
    public static int positionOf(RecyclerView list, View rowView) {
        final TrackViewHolder holder = findHolder(list, rowView);
        return holder == null ? -1 : holder.position;
    }

    /**
     * Tries the view's own holder first. It then tries SectionedAdapter.unwrapHolder, for lists
     * where this adapter's rows sit inside a sectioned wrapper.
     */
    private static TrackViewHolder findHolder(RecyclerView list, View rowView) {
        if (rowView == null) return null;
        RecyclerView.ViewHolder vh;
        vh = list.getChildViewHolder(rowView);
        if (vh instanceof TrackViewHolder) return (TrackViewHolder) vh;
        vh = SectionedAdapter.unwrapHolder(list, rowView);
        if (vh instanceof TrackViewHolder) return (TrackViewHolder) vh;
        return null;
    }

    /**
     * Phone music always gets NONE. Offline with a removable or saved-tracks playlist gets
     * DOWNLOAD. Everything else gets ADD, for example any playlist when offline is false.
     */
    static ItemAction modeFor(Playlist playlist, boolean offline) {
        if (playlist.getType() == PlaylistType.PHONE_MUSIC) {
            return ItemAction.NONE;
        } else if (offline && (playlist.isRemovable() || playlist.getType() == PlaylistType.SAVED_TRACKS)) {
            return ItemAction.DOWNLOAD;
        } else {
            return ItemAction.ADD;
        }
    }

    /**
     * Without a playlist, or for saved tracks, the result is ADD. This runs before modeFor, which
     * would give DOWNLOAD for saved tracks when isFromMy is true. Other playlists go to modeFor
     * with isFromMy as the offline flag.
     */
    static ItemAction modeForSelection(PlaylistInfoStore playlistInfo) {
        if (!playlistInfo.hasPlaylist()) {
            return ItemAction.ADD;
        }
        final Playlist p = playlistInfo.getPlaylist();
        if (p.getType() == PlaylistType.SAVED_TRACKS) {
            return ItemAction.ADD;
        } else if (p.getType() == PlaylistType.PHONE_MUSIC) {
            return ItemAction.NONE;
        } else {
            return modeFor(p, playlistInfo.isFromMy());
        }
    }

    /**
     * Deleting needs all four conditions: offline, owned by the user, not RECOMMENDED, and not
     * reached from search.
     */
    static boolean canDeleteFrom(Playlist playlist, boolean offline, boolean fromSearch) {
        return offline && playlist.isOwnedByMe()
                && playlist.getType() != PlaylistType.RECOMMENDED
                && !fromSearch;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View row = inflater.inflate(R.layout.item_track_with_cover, parent, false);
        return new TrackViewHolder(this, row);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int i) {
        // The bound track and index are kept on the holder because its click listeners read them
        // at click time.
        final MusicTrack track = (MusicTrack) tracks.get(i);
        holder.track = track;
        holder.position = i;

        holder.artistView.setText(track.getDisplayArtist(context));
        holder.titleView.setText(track.getDisplayTitle(context));
        holder.durationView.setText(AppUtils.formatDuration(track.duration));

        // Durations of 36000 or more get a horizontal fading edge. Both branches set the edge
        // state because holders are recycled between rows.
        if (track.duration >= 36000) {
            int len = context.getResources().getDimensionPixelSize(R.dimen.mw_track_duration_fade_edge_length);
            holder.durationView.setFadingEdgeLength(len);
            holder.durationView.setHorizontalFadingEdgeEnabled(true);
        } else {
            holder.durationView.setHorizontalFadingEdgeEnabled(false);
            holder.durationView.setFadingEdgeLength(0);
        }

        // Restricted tracks have their title and artist disabled. Unrestricted rows re-enable them
        // so that a recycled row does not stay dimmed.
        if (AppPreferences.getCopyrightManager().isRestricted(track)) {
            holder.titleView.setEnabled(false);
            holder.artistView.setEnabled(false);
        } else {
            holder.titleView.setEnabled(true);
            holder.artistView.setEnabled(true);
        }

        holder.addButton.setVisibility(addMode == ItemAction.ADD ? View.VISIBLE : View.GONE);
        // The download button works out its own look from the mode, player, playlist, track and
        // the addedTracks set.
        holder.downloadButton.updateState(addMode, host.getPlayer(), playlistId, track, addedTracks);
        holder.moreButton.setVisibility(addMode == ItemAction.NONE ? View.INVISIBLE : View.VISIBLE);
        UiUtils.showLabelsWith(holder.addButton, holder.moreButton);

        // Rows are marked activated while they show the track the player is on.
        updateActivated(holder);

        holder.hqBadge.setVisibility(track.isHighQuality ? View.VISIBLE : View.INVISIBLE);
        // The color picked from the title is used as both placeholder and error image. With no
        // cover URL, only that color shows.
        final int colorId = UiUtils.pickBgSmall(track.title);
        if (!TextUtils.isEmpty(track.coverUrlSmall)) {
            BitmapUtils.displayImage(holder.coverView,colorId, colorId, track.coverUrlSmall, 0, 0, true, false);
        } else {
            BitmapUtils.displayImage(holder.coverView, colorId, colorId, null, 0, 0, true, false);
        }

        // Each bind lets the prefetcher look ahead of the row just shown.
        if (prefetchManager != null) {
            prefetchManager.prefetchAfter(i);
        }

        // Only the first row shows the top divider and only the last shows the bottom one. Both
        // views are reset on every bind.
        if (i == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        if (i == tracks.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }


    /**
     * Clamps both indexes into the list, moves the item, and records the move. Example with four
     * tracks: a from of -1 becomes 0, and a to of 7 becomes 3.
     */
    @Override
    public void onTargetChanged(Object fromTarget, Object toTarget) {
        Integer from = (Integer) fromTarget;
        Integer to = (Integer) toTarget;
        if (from < 0 ) {
            from = 0;
        } else if (from >= tracks.size()) {
            from = tracks.size() - 1;
        }
        if (to < 0) {
            to = 0;
        } else if (to >= tracks.size()) {
            to = tracks.size() - 1;
        }

        AndroidUtils.moveItem(tracks, from,  to);

        // The record pairs the track now at index to with the track just before it, or null at
        // index 0. Example: if the list reads B,C,A,D with to=2, the entry is (A,C).
        final String trackId = ((MusicTrack) tracks.get(to)).mid;
        final String afterId = to > 0 ? ((MusicTrack) tracks.get(to - 1)).mid : null;
        // Consecutive moves of the same track collapse into one entry. Dragging A on to index 3,
        // giving B,C,D,A, replaces (A,C) with (A,D).
        if (!undoHistory.isEmpty() && TextUtils.equals(undoHistory.peekLast().first, trackId)) {
            undoHistory.pollLast();
        }
        undoHistory.add(new Pair<>(trackId, afterId));

        notifyDataSetChanged();
    }

    /**
     * Called when a drag starts. Cancelling a pending save keeps the earlier unsaved moves in
     * undoHistory, so they go out in one batch with this drag's moves. The history is created here
     * before onTargetChanged uses it.
     */
    @Override
    public CustomShadowBuilder createShadow(View view) {
        if (pendingSave != null) {
            pendingSave.cancel();
            pendingSave = null;
        }
        if (undoHistory == null) {
            undoHistory = new LinkedList<>();
        }
        return new TrackDragShadowBuilder(view);
    }

    /**
     * Cancelled drags schedule nothing. The DelayedTask is reused if one exists. Saved tracks save
     * with a delay of 0 and other playlists with a delay of 1000, and a new drag inside that
     * window joins the same batch.
     */
    @Override
    public void onDragFinished(boolean cancelled) {
        if (!cancelled) {
            if (pendingSave == null) {
                pendingSave = new DelayedTask(new PendingSaveRunnable(this));
            }
            final long delay = hasSavedTracks() ? 0 : 1000;
            pendingSave.postWithDelay(delay);
        }
    }


    public List getTracks() {
        return (List) AndroidUtils.identity(tracks);
    }

    /**
     * Only swaps the list reference. Callers must notify the adapter themselves.
     */
    public void setTracks(List tracks) {
        this.tracks = tracks;
    }

    /**
     * With a null list, every row is rebound. Otherwise only the activated state of visible track
     * rows is refreshed, and their text and images are left as they are.
     */
    public void updateHolders(RecyclerView list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < list.getChildCount(); i++) {
                final RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof TrackViewHolder) {
                    updateActivated((TrackViewHolder) holder);
                }
            }
        }
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Changes the mode without notifying, so rows pick it up at their next bind.
     */
    public void setMode(ItemAction addMode, boolean deletable) {
        this.addMode = addMode;
        this.deletable = deletable;
    }

    public void setPlaylist(Playlist playlist, boolean offline, boolean fromSearch) {
        final ItemAction addMode = modeFor(playlist, offline);
        final boolean deletable = canDeleteFrom(playlist, offline, fromSearch);
        setMode(addMode, deletable);
    }

    public void setFromPlayer(PlaylistInfoStore playlistInfo) {
        setMode(modeForSelection(playlistInfo), false);
    }


    /**
     * Returns false when the player is not ready or has no track. Otherwise it compares the tracks
     * with MusicTrack.equals.
     */
    boolean isPlayingTrack(MusicTrack track) {
        if (!host.isPlayerReady()) {
            return false;
        }
        final PlaybackState pt = host.getPlayerTrack().getProgress();
        if (!pt.hasTrack()) {
            return false;
        }

        return track.equals(pt.getTrack());
    }

    private void updateActivated(TrackViewHolder holder) {
        holder.itemView.setActivated(isPlayingTrack(holder.track));
    }

    /**
     * Decided by the first element alone. A null or empty list returns false. The result picks a
     * local reorder over a server request, and the shorter save delay.
     */
    final boolean hasSavedTracks() {
        return tracks != null && !tracks.isEmpty() && tracks.get(0) instanceof SavedTrack;
    }

    /**
     * The dialog opens only when ensureRegistered returns true.
     */
    void addTrack(MusicTrack track) {
        if (AppUtils.ensureRegistered(host.getFragmentManager(), "Попытка добавить трек")) {
            AddTrackToPlaylistDialog.newInstance(host.getFragmentManager(), track, host.getScreenId());
        }
    }

    void shareTrack(MusicTrack track) {
        AppUtils.shareTrack(context, track, host.getScreenId());
    }

    /**
     * Stops early if the registration check fails or the player is not ready. Otherwise it
     * rebinds, logs a stats event tagged with the screen id, and starts a RemoveTrackTask that
     * unlinks the track from playlistId on the server.
     */
    void removeTrack(MusicTrack track) {
        if (!AppUtils.ensureRegistered(host.getFragmentManager(), "Попытка добавить трек") || !host.isPlayerReady()) {
            return;
        }
        notifyDataSetChanged();
        FlurryStats.logEvent("Трек.Удаление из моего", new String[]{"Экран", host.getScreenId()});
        final AudioPlaylistUnlinkTrackRequest request = new AudioPlaylistUnlinkTrackRequest(playlistId, track.mid);
        final RemoveTrackTask task = new RemoveTrackTask(this, context, request, track);

        task.start();
    }
}
