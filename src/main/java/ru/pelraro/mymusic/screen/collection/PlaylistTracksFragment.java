/*
 * Shows the tracks of one playlist in a list with a header row. Tracks load page by page from the
 * server or, in saved-only mode, from the player's cached copy of the playlist. The playlist, the
 * my-music flag, the saved-only flag and the downloaded-but-deleted set survive state saving, and
 * all four feed the adapter built in createAdapter. Player callbacks keep the header's offline
 * switch and that set in step with the player. Removals reported through logEvent lower the track
 * count and push the playlist back to the hosting activity.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.SimilarTracksRequest;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.TrackRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.StatsLogger;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.screen.transition.TutorialStep;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

import android.os.Parcel;
import android.os.Parcelable;
public class PlaylistTracksFragment extends TrackRecyclerFragment implements StatsLogger {
    /**
     * Results returned with this request code reload the list, whatever the result code.
     */
    private static final int REQUEST_CODE_PLAYLIST = 400;
    private static final String STATE_PLAYLIST_KEY = "state_playlist";
    private static final String STATE_SAVED_ONLY_KEY = "state_saved_only";
    private static final String DOWNLOADED_BUT_DELETED_KEY = "downloaded_but_deleted";
    private static final String IS_MY_MUSIC_KEY = "is_my_music";
    protected Playlist playlist;
    protected boolean myMusic;
    boolean savedOnly;
    /**
     * Set when a saved-only load is requested before the player is ready; refresh2 clears it.
     */
    private boolean pendingLoad;
    /**
     * Held only while the list view exists; header updates skip it when it is null.
     */
    private OfflineSwitchHolder headerView;
    /**
     * Passed to the adapter as its added tracks and saved with the instance state. It is emptied
     * when the player disconnects, on buffering changes, or when the player reports this playlist
     * as neither downloaded nor downloading.
     */
    private Set downloadedButDeleted = new HashSet();
    public PlaylistTracksFragment() {}

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        // data must be this class's DataHolder, otherwise the cast throws.
        return createAdapter((DataHolder) data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority; the arguments are read only on first creation.
        if(savedInstanceState != null) {
            playlist = (Playlist)savedInstanceState.getParcelable(STATE_PLAYLIST_KEY);
            savedOnly = savedInstanceState.getBoolean(STATE_SAVED_ONLY_KEY);
            ArrayList list = savedInstanceState.getParcelableArrayList(DOWNLOADED_BUT_DELETED_KEY);
            if(list != null)
                downloadedButDeleted.addAll(list);
            myMusic = savedInstanceState.getBoolean(IS_MY_MUSIC_KEY);
        } else {
            loadArguments();
        }
        setBindingState(true, true);
        // Dragging is enabled when no playlist is known yet or when the current user owns the
        // playlist.
        setDragOptions(playlist == null || playlist.isOwnedByMe(), true);
        setRetainInstance(true);
    }

    protected void loadArguments() {
        Bundle extras = getArguments();
        playlist = (Playlist)extras.getParcelable(NuevoPlaylistActivity.EXTRA_PLAYLIST);
        myMusic = extras.getBoolean(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PLAYLIST_KEY, playlist);
        outState.putBoolean(STATE_SAVED_ONLY_KEY, savedOnly);
        outState.putParcelableArrayList(DOWNLOADED_BUT_DELETED_KEY, new ArrayList(downloadedButDeleted));
        outState.putBoolean(IS_MY_MUSIC_KEY, myMusic);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showEmptyState();
        setStateListener(new EmptyStateAppBarListener(this));
    }

    @Override
    public void onDestroyView() {
        // Cleared here so that later header updates do not touch a view that has been destroyed.
        headerView = null;
        super.onDestroyView();
    }

    @Override
    public void onPlayerDisconnected() {
        super.onPlayerDisconnected();
        downloadedButDeleted.clear();
    }

    @Override
    public void onBufferingChanged(final boolean synced) {
        super.onBufferingChanged(synced);
        PlayerServiceConnection player = getPlayer();
        // When this playlist is downloaded and some tracks are marked, its id alone is passed back
        // to setDownloadedPlaylists with false. The marks are cleared either way.
        if(player.getPlaylistManager().isDownloaded(playlist.typeId) && !downloadedButDeleted.isEmpty()) {
            ArrayList list = new ArrayList();
            list.add(playlist.typeId);
            player.getPlaylistManager().setDownloadedPlaylists(list, false);
        }
        downloadedButDeleted.clear();
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        // A saved-only view with an empty cache switches to full mode and reloads from the server.
        // Otherwise the header is refreshed, and a saved-only list reloads from the cache.
        if(savedOnly && !hasCachedTracks()) {
            savedOnly = false;
            reload();
        } else {
            refreshHeaderState();
            if(savedOnly)
                reload();
        }
    }

    final void refreshHeaderState() {
        PlayerServiceConnection player = getPlayer();
        // For example, a removable playlist opened from my music with cached tracks shows the
        // switch only while the player is connected. A missing player or playlist, or an empty
        // cache, hides it.
        boolean offlineVisible = player != null && player.isConnected() && playlist != null && myMusic && playlist.isRemovable() && hasCachedTracks();
        if(headerView != null)
            headerView.setOfflineVisible(offlineVisible);
    }

    public RecyclerView.Adapter createAdapter(final DataHolder data) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(data.items);
        builder.setPlaylistId(playlist.typeId);
        // Saved-only mode passes true for both flags, whatever myMusic is. Normal mode passes
        // myMusic and false.
        if(!savedOnly)
            builder.setPlaylist(playlist, myMusic, false);
        else
            builder.setPlaylist(playlist, true, true);
        builder.setRowLongClickCallback(this);
        builder.setTrackClickListener(new PlaylistPlaybackAction(playlist, savedOnly, myMusic));
        builder.setAddedTracks(downloadedButDeleted);
        builder.setTrackActionListener(this);
        // The track adapter is wrapped so that a header row comes first. Each call creates a new
        // header holder, which replaces the previous one.
        HeaderAdapterWrapper adapter = new HeaderAdapterWrapper(builder.build());
        headerView = createHeaderView();
        adapter.addHeader(headerView);
        return adapter;
    }

    protected OfflineSwitchHolder createHeaderView() {
        return new OfflineSwitchHolder(this, R.layout.header_playlist_tracks);
    }

    @Override
    public String getScreenId() {
        // Returns a fixed screen identifier string.
        return "Плейлист";
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Callers get the inner track adapter, not the header wrapper, so item counts exclude the
        // header row.
        return (RecyclerView.Adapter)AndroidUtils.identity(((HeaderAdapterWrapper)super.getAdapter()).getWrappedAdapter());
    }

    void handleLoadError(final boolean net) {
        // Saved-only mode shows the saved-empty text without a retry action. Otherwise a network
        // failure shows the failure text with retry, and any other case shows the normal empty
        // state.
        if(savedOnly)
            showEmptyMessage(R.string.music_collection_saved_empty, false);
        else
        if(net)
            showEmptyMessage(R.string.music_collection_tracks_load_fail, true);
        else
            showEmptyState();
    }

    protected void showEmptyState() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Owners see the empty text with an add icon and a search action; everyone else sees the
        // friend text with the action hidden. The owner text must contain a '+' for the span to be
        // placed.
        if(playlist != null && playlist.isOwnedByMe()) {
            String empty = getString(R.string.music_collection_empty_my);
            builder.append(empty);
            // the "+" sign in the text is replaced by the add icon; bottom-aligned on dense screens, baseline otherwise
            builder.setSpan(new ImageSpan(getActivity(), AppUtils.resolveAttrResourceId(getContext(), R.attr.mwIcAdd), getResources().getDisplayMetrics().density > 1.5F?0:1), empty.indexOf('+'), empty.indexOf('+') + 1, 33);
            setEmptyText(builder);
            setRetry1Visible(true);
            setRetry1Action(R.string.music_collection_empty_search, new OpenSearchClickListener(this));
        } else {
            setEmptyText(R.string.music_collection_empty_friend);
            setRetry1Visible(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        case REQUEST_CODE_PLAYLIST:
            reload();
            break;
        }
    }

    private void showEmptyMessage(int emptyTextRes, boolean showRetry) {
        setEmptyText(emptyTextRes);
        setRetry1Visible(showRetry);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // A saved-only load deferred in onReload runs here, once the player service is connected.
        if(pendingLoad)
            refresh2();
        // A null playlist, or one the player neither holds as downloaded nor is downloading, drops
        // the marked tracks.
        if(playlist == null || !(getPlayer().getPlaylistManager().isDownloaded(playlist.typeId) || getPlayer().getPlaylistManager().isDownloadingPlaylist(playlist.typeId))) {
            downloadedButDeleted.clear();
        }
        refreshHeaderState();
    }

    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
    }

    private void refresh2() {
        if(hasCachedTracks()) {
            // The cached list is copied into a new ArrayList, so later changes to the player's own
            // list do not reach the adapter.
            ArrayList data = (ArrayList)AndroidUtils.identity(new ArrayList(getPlayerState().getPlaylistTracks(playlist.typeId)));
            int count = data.size();
            // For example, 12 cached tracks give a holder with 12 items, a total of 12 and
            // saved-only set, and setCount then writes 12 into the playlist and the header.
            updateData(new DataHolder(data, count, true, count));
            setCount(count);
        }
        // Cleared even when the cache is empty, so a deferred load runs at most once per request.
        pendingLoad = false;
    }

    private boolean hasCachedTracks() {
        // True only when a player state exists and its cached list for this playlist is non-null
        // and non-empty.
        return getPlayerState() != null && getPlayerState().getPlaylistTracks(playlist.typeId) != null && !getPlayerState().getPlaylistTracks(playlist.typeId).isEmpty();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Any running track request, whether for the first page or a later page, is cancelled
        // before starting over.
        getApiClient().cancelByType(AudioPlaylistTracksRequest.class);
        if(savedOnly) {
            // The cache is readable only through a ready player, so the load waits for
            // onServiceConnected.
            if(isPlayerReady())
                refresh2();
            else
                pendingLoad = true;
        } else {
            // Without a playlist, nothing is requested in normal mode.
            if(playlist != null) {
                int count = getPageSize();
                // Asks for one page size of tracks, starting from 0.
                AudioPlaylistTracksRequest request = new AudioPlaylistTracksRequest(getActivity(), playlist.typeId, count, 0);
                getApiClient().startLoader(request, new PlaylistTracksLoadCallback(this, count));
            }
        }
    }

    protected void setCount(int count3) {
        // The count is written into the playlist object itself, and then into the header if the
        // header exists.
        playlist.tracksCount = count3;
        setHeaderCount(count3);
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        int count = getPageSize();
        // Next pages come from the server only in normal mode, with a playlist and no
        // similar-tracks request running. The request starts at the held data's count, or 0
        // without data; for example, 40 loaded tracks with a page size of 20 ask for 20 more from
        // 40. In every other case an empty page is appended.
        if(!savedOnly && playlist != null && !getApiClient().hasType(SimilarTracksRequest.class)) {
            DataHolder data = (DataHolder)getData();
            int count2 = data != null?data.count:0;
            AudioPlaylistTracksRequest request = new AudioPlaylistTracksRequest(getActivity(), playlist.typeId, count, count2);
            getApiClient().startLoader(request, new PlaylistTracksRefreshCallback(this, count));
        } else {
            appendPage(Collections.emptyList(), count);
        }
    }

    @Override
    public void logEvent(String eventId, final String label) {}

    @Override
    public void logEvent(final String eventId) {
        // Each call lowers the held count by one and copies it into the playlist; for example, 5
        // becomes 4.
        DataHolder data = (DataHolder)getData();
        if(data != null) {
            data.setCount(data.getCount() - 1);
            playlist.tracksCount = data.getCount();
        }
        // When the list becomes empty, the empty state is shown and the playlist count is forced
        // to 0 before the header and the activity are updated.
        if(getAdapter().getItemCount() == 0) {
            setEmpty();
            handleLoadError(false);
            playlist.tracksCount = 0;
        }
        setHeaderCount(playlist.tracksCount);
        notifyPlaylistChanged();
    }

    protected void notifyPlaylistChanged() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Only a NuevoPlaylistActivity host receives the updated playlist; other hosts are left
        // alone.
        if(activity instanceof NuevoPlaylistActivity)
            ((NuevoPlaylistActivity)activity).updatePlaylist(playlist);
    }

    protected void setHeaderCount(int count) {
        if(headerView != null)
            headerView.setTrackCount(count);
    }

    private void showData(final DataHolder data) {
        if(data != null && data.items != null && !data.items.isEmpty() && playlist.getType() == PlaylistType.GENERIC) {
            if(myMusic && playlist.isOwnedByMe())
                TutorialFragment.showIfNeeded(getFragmentManager(), TutorialStep.MY_PLAYLIST_0_DOWNLOAD_TRACK);
            else if(!myMusic && !playlist.isAddedOrOwned() && !playlist.isOwnedByMe() && !playlist.isAdded)
                TutorialFragment.showIfNeeded(getFragmentManager(), TutorialStep.ALIEN_PLAYLIST_0_SUBSCRIBE);
        }
    }

    /**
     * Adds a second count, count3, beside the base holder's count. getCount and setCount work on
     * count3, not on the base value.
     */
    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
        public static final Parcelable.Creator CREATOR = new PlaylistTracksDataHolderCreator();
        private final boolean savedOnly;
        private int count3;

        public int getCount() {
            return this.count3;
        }

        public void setCount(int count) {
            this.count3 = count;
        }

        public DataHolder(ArrayList items, int count, boolean savedOnly, int count3) {
            super(items, count);
            this.savedOnly = savedOnly;
            this.count3 = count3;
        }

        protected DataHolder(Parcel in, boolean savedOnly, Parcelable.Creator loader, int count3) {
            super(in, loader);
            this.savedOnly = savedOnly;
            this.count3 = count3;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written ahead of the base data, count3 first and then savedOnly as 1 or 0, so a
            // reader must take them in that order.
            dest.writeInt(this.count3);
            dest.writeInt(this.savedOnly?1:0);
            super.writeToParcel(dest, flags);
        }
    }
}
