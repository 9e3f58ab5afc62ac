/*
 * Collects the settings for a TrackListAdapter through chained setters, then copies them into a
 * new adapter in build. The builder keeps its own copies of the same fields the adapter has. Unset
 * fields stay null or false, and the adapter handles a null track list as empty.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;

import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.PrefetchManager;

public class TrackListAdapterBuilder {

    private final Context context;
    private final PlayerBindingFragment host;

    private List tracks;
    private PlayAction trackClickListener;
    private StatsLogger trackActionListener;
    private ItemAction addMode;
    private String playlistId;
    private RowLongClickCallback headerCallbacks;
    private Set<MusicTrack> addedTracks;
    private boolean deletable;

    public TrackListAdapterBuilder(Context context, PlayerBindingFragment host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Each call creates a new adapter with its own prefetch manager. The tracks list and
     * addedTracks set are shared by reference with every adapter built.
     */
    public TrackListAdapter build() {
        final TrackListAdapter adapter = new TrackListAdapter(context, host);
        adapter.tracks = tracks;
        adapter.trackActionListener = trackActionListener;
        adapter.trackClickListener = trackClickListener;
        adapter.addMode = addMode;
        adapter.deletable = deletable;
        adapter.playlistId = playlistId;
        adapter.headerCallbacks = headerCallbacks;
        // The prefetcher reads the adapter's tracks through TrackListDataProvider, so later calls
        // to setTracks on the adapter are seen too.
        adapter.prefetchManager = PrefetchManager.createTrackPrefetcher(context, new TrackListDataProvider(adapter));
        adapter.addedTracks = addedTracks;
        return adapter;
    }

    public TrackListAdapterBuilder setTracks(List tracks) {
        this.tracks = tracks;
        return this;
    }

    public TrackListAdapterBuilder setTrackActionListener(StatsLogger listener) {
        this.trackActionListener = listener;
        return this;
    }

    public TrackListAdapterBuilder setTrackClickListener(PlayAction trackClickListener) {
        this.trackClickListener = trackClickListener;
        return this;
    }

    /**
     * setPlaylist and setFromPlayer also write these two fields, so whichever of the three is
     * called last wins.
     */
    public TrackListAdapterBuilder setMode(ItemAction addMode, boolean deletable) {
        this.addMode = addMode;
        this.deletable = deletable;
        return this;
    }

    /**
     * Uses the same rules as TrackListAdapter.setPlaylist, so both paths give the same mode for
     * the same playlist.
     */
    public TrackListAdapterBuilder setPlaylist(Playlist playlist, boolean offline, boolean fromSearch) {
        final ItemAction addMode = TrackListAdapter.modeFor(playlist, offline);
        final boolean deletable = TrackListAdapter.canDeleteFrom(playlist, offline, fromSearch);
        setMode(addMode, deletable);
        return this;
    }

    /**
     * Rows built from the player's selection are never deletable.
     */
    public TrackListAdapterBuilder setFromPlayer(PlaylistInfoStore playlistInfo) {
        setMode(TrackListAdapter.modeForSelection(playlistInfo), false);
        return this;
    }

    public TrackListAdapterBuilder setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
        return this;
    }

    public TrackListAdapterBuilder setRowLongClickCallback(RowLongClickCallback headerCallbacks) {
        this.headerCallbacks = headerCallbacks;
        return this;
    }

    public TrackListAdapterBuilder setAddedTracks(Set<MusicTrack> addedTracks) {
        this.addedTracks = addedTracks;
        return this;
    }

}
