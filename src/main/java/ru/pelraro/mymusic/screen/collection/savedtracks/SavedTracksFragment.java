/*
 * Lists the tracks the player keeps under one fixed playlist id, read from player state rather
 * than fetched. Loading is gated by pendingLoad: a visibility change, or a reload before the
 * player is ready, sets it, and onServiceConnected then calls loadSavedTracks, which clears it. A
 * load either updates the existing adapter in place, hands a new DataHolder to updateData, or
 * shows the empty state. Every track start triggers a reload, so the list follows the player.
 */
package ru.pelraro.mymusic.screen.collection.savedtracks;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.TrackRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;

import android.os.Parcel;
import ru.pelraro.mymusic.service.player.SavedTrack;
public class SavedTracksFragment extends TrackRecyclerFragment {
    /**
     * The same id is used both to read the tracks from player state and to tag the adapter's
     * playlist.
     */
    private static final String SAVED_TRACKS_PLAYLIST_ID = "7BB96D0C-764D-45EA-BD48-C7591DA8DA35";
    /**
     * Adapter from the latest createSavedTracksAdapter call; while it is null, loadSavedTracks
     * goes through updateData instead of updating in place.
     */
    private TrackListAdapter presenter;
    private boolean pendingLoad;

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        // The base hands over a generic holder, so this cast requires the DataHolder built in
        // loadSavedTracks or read back through its CREATOR.
        return createSavedTracksAdapter((DataHolder) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
        setDragOptions(true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetry1Visible(false);
        setEmptyText(R.string.playlist_saved_empty);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        // Pull-to-refresh is off, so the list changes only through onReload, onTrackStarted and
        // service connection.
        refreshLayout.setEnabled(false);
    }

    public RecyclerView.Adapter createSavedTracksAdapter(DataHolder data) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(data.items);
        builder.setPlaylistId(SAVED_TRACKS_PLAYLIST_ID);
        builder.setMode(ItemAction.DOWNLOAD, false);
        builder.setRowLongClickCallback(this);

        Playlist savedTracks = Playlist.createSavedTracks(getContext(), null, getPlayer());
        // Clicking a row plays the whole saved-tracks playlist through PlaylistPlaybackAction.
        builder.setTrackClickListener(new PlaylistPlaybackAction(savedTracks, true, true));

        presenter = builder.build();
        return presenter;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if(pendingLoad) {
            loadSavedTracks();
        }
    }

    @Override
    public void setUiVisible(boolean visible) {
        super.setUiVisible(visible);
        // Any visibility change, whether shown or hidden, schedules a load for the next
        // onServiceConnected.
        pendingLoad = true;
    }

    private void loadSavedTracks() {
        ArrayList tracks = new ArrayList<>();
        List savedTracks = getPlayerState().getPlaylistTracks(SAVED_TRACKS_PLAYLIST_ID);
        // A null or empty result leaves tracks empty, which leads to setEmpty below.
        if (savedTracks != null && !savedTracks.isEmpty()) {
            tracks.addAll(savedTracks);
        }
        if(!tracks.isEmpty()) {
            DataHolder data = new DataHolder(tracks, -1);
            if(presenter != null) {
                setData(data, false);
                // With an adapter present, the data is stored without rebuilding, and the
                // adapter's tracks are swapped and redrawn.
                presenter.setTracks(tracks);
                presenter.notifyDataSetChanged();

            } else {
                updateData((Parcelable) data);
            }
        } else {
            setEmpty();
        }
        // Cleared on every outcome, empty or not, so the next onServiceConnected skips loading
        // until something sets the flag again.
        pendingLoad = false;
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        // Each track start refreshes the list from player state.
        reload();
    }

    @Override
    public void onReload() {
        super.onReload();
        // If the player is not ready, the load is deferred to the next onServiceConnected.
        if (isPlayerReady()) {
            loadSavedTracks();
        } else {
            pendingLoad = true;
        }
    }

    public static class DataHolder extends  StatefulCollectionFragment.DataHolder {
            public static final Parcelable.Creator CREATOR = new SavedTracksDataHolderCreator();

            protected DataHolder(Parcel parcel) {
                // Items are read back with SavedTrack.CREATOR, so the parcel must hold SavedTrack
                // entries.
                super(parcel, SavedTrack.CREATOR);
            }

            public DataHolder(ArrayList items, int index) {
                super(items, index);
            }
        }
}
