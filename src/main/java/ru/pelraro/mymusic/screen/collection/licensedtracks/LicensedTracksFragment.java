/*
 * Builds the licensed tracks list on top of TrackRecyclerFragment. createTrackAdapter makes the
 * inner track adapter and wraps it in a header showing the remaining listening time. reloadTracks
 * either refreshes that inner adapter in place or gives a new DataHolder to the base class.
 * updateTrackCount rewrites the header text after a reload and whenever the header binds.
 */
package ru.pelraro.mymusic.screen.collection.licensedtracks;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.TrackRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.player.ReloadListener;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

import android.os.Parcel;
import ru.pelraro.mymusic.service.player.LicensedTrack;
/**
 * Lists licensed tracks from OfflineListenStore under a header with the remaining listening
 * time, and reloads when the provider reports a change while resumed.
 */
public class LicensedTracksFragment extends TrackRecyclerFragment {
    /**
     * Inner track adapter, not the header wrapper. It stays null until createTrackAdapter runs,
     * and reloadTracks uses that to choose how new data is applied.
     */
    private TrackListAdapter adapter;
    /**
     * A single stored instance, so the listener removed in onPause is the same object that was
     * added in onResume.
     */
    private ReloadListener reloadListener = () -> reload();

    /**
     * Assigned by TrackCountHeader when its row binds. While it is null, updateTrackCount does
     * nothing.
     */
    TextView trackCountView;

    public LicensedTracksFragment() {
    }

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        return createTrackAdapter((DataHolder) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
        // The licensed list passes true as the second drag option; the phone list passes false.
        setDragOptions(false, true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_licensed_tracks, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        OfflineListenStore.addListener(reloadListener);
    }

    @Override
    public void onPause() {
        // Unregistering comes before the base onPause, the reverse of onResume, which registers
        // after the base call.
        OfflineListenStore.removeListener(reloadListener);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingVisible(false);
        setEmptyText(R.string.playlist_licensed_empty);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        // Pull-to-refresh is turned off; the list changes through onReload and store
        // notifications.
        swipeLayout.setEnabled(false);
        // Has no effect until the header has bound trackCountView.
        updateTrackCount();
    }

    public RecyclerView.Adapter createTrackAdapter(DataHolder data) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(data.items);
        // Fixed id string given to the builder as this list's playlist id.
        builder.setPlaylistId("850acebb-324c-4c2b-93ac-d6d7850ca108");
        // Rows get the DELETE item action.
        builder.setMode(ItemAction.DELETE, true);
        builder.setRowLongClickCallback(this);
        Playlist playlist = Playlist.createLicensed(getContext(), 0);
        // A tapped track plays within a licensed playlist created here. Both flags are true,
        // whereas the phone list passes false for both.
        builder.setTrackClickListener(new PlaylistPlaybackAction(playlist, true, true));
        adapter = builder.build();

        // The header wrapper is what the base class displays, while the adapter field keeps the
        // inner adapter so reloadTracks can swap its tracks directly.
        HeaderAdapterWrapper headerWrapper = new HeaderAdapterWrapper(adapter);
        headerWrapper.addHeader(new TrackCountHeader(this));
        updateTrackCount();
        return headerWrapper;
    }

    /**
     * Reads the store's current tracks. An empty result calls setEmpty and leaves the header text
     * unchanged. Otherwise a holder with count -1 is built. If an adapter exists, the holder is
     * stored through setData with false, and the adapter gets the tracks and a full refresh. If no
     * adapter exists yet, the holder goes to updateData instead.
     */
    private void reloadTracks() {
        ArrayList tracks = OfflineListenStore.getTracks();
        if (!tracks.isEmpty()) {
            DataHolder data = new DataHolder(tracks, -1);
            if (adapter != null) {
                setData(data, false);
                adapter.setTracks(tracks);
                adapter.notifyDataSetChanged();
            } else {
                updateData((Parcelable) data);
            }
            updateTrackCount();
        } else {
            setEmpty();
        }
    }

    /**
     * A remaining time of 0 seconds or less shows the limit-reached text. Otherwise whole minutes
     * select the plural string, rounding down: 150 s gives 2 minutes, and 45 s gives 0, which is
     * still passed as the quantity.
     */
    final void updateTrackCount() {
        if (trackCountView != null) {
            int seconds = AppPreferences.getCopyrightManager().getRemainingSeconds();
            if (seconds <= 0) {
                trackCountView.setText(R.string.playlist_licensed_subtitle_limit_reached);
            } else {
                int minutes = seconds / 60;
                trackCountView.setText(getResources().getQuantityString(R.plurals.playlist_licensed_subtitle, minutes, minutes));
            }
        }
    }

    @Override
    public void onReload() {
        // The base reload runs first, then the list is rebuilt from the store.
        super.onReload();
        reloadTracks();
    }

    /**
     * Saved list state. Its Parcel constructor reads items with LicensedTrack.CREATOR, and CREATOR
     * is the factory Android uses to restore it.
     */
    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
    	public static final Parcelable.Creator CREATOR = new LicensedTracksDataHolderCreator();

    	public DataHolder(ArrayList items, int count) {
    		super(items, count);
        }

    	protected DataHolder(Parcel in) {
    		super(in, LicensedTrack.CREATOR);
        }
    }
}
