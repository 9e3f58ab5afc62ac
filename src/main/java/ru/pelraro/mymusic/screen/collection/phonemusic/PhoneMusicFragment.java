/*
 * Shows the device's music files in pages of PAGE_SIZE; tapping a track plays it within a phone
 * playlist. onReload starts a load at offset 0, and notifyDataChanged loads from the held count.
 * Each load attaches a fresh PhoneTracksLoader to the store, together with a
 * PhoneTracksLoadCallback that replaces the data for offset 0 and appends any later page.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.TrackRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.screen.collection.PlaylistPlaybackAction;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import ru.pelraro.mymusic.api.model.PhoneMusicTrack;
public class PhoneMusicFragment extends TrackRecyclerFragment {
    /**
     * The same text PhoneTracksLoader writes before each MediaStore id when it builds track ids.
     */
    public static final String TRACK_ID_PREFIX = "phone_track_";
    /**
     * Rows per page. It is the LIMIT in the loader's queries, including the count query, and the
     * page size passed to appendPage.
     */
    public static final int PAGE_SIZE = 1000;

    public static final String TAG = PhoneMusicFragment.class.getSimpleName();

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        return createTrackAdapter((DataHolder) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
        setDragOptions(false, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.playlist_phone_tracks_empty);
        setLoadingVisible(false);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        swipeLayout.setEnabled(false);
    }

    public RecyclerView.Adapter createTrackAdapter(DataHolder data) {
        TrackListAdapterBuilder builder = new TrackListAdapterBuilder(getActivity(), this);
        builder.setTracks(data.items);
        builder.setPlaylistId("f5158ecf-0980-4734-b57e-46e5c970bc4b");
        // Rows get no item action.
        builder.setMode(ItemAction.NONE, false);
        Playlist playlist = Playlist.createPhone(getActivity(), null);
        // Both playback flags are false, unlike the licensed list, which passes true for both.
        builder.setTrackClickListener(new PlaylistPlaybackAction(playlist, false, false));
        return builder.build();
    }

    /**
     * The callback keeps the offset so it can tell a first page from a later one. The loader
     * receives the offset as its only parameter.
     */
    private void loadPage(int offset) {
        PhoneTracksLoader loader = (PhoneTracksLoader) getStore().attach(new PhoneTracksLoader(), new PhoneTracksLoadCallback(this, offset));
        loader.execute(new Integer[]{offset});
    }

    @Override
    public void notifyDataChanged() {
        // After the base handling, the next page starts at the holder's count. For example, a
        // first page of 1000 tracks gives a holder count of 1000, so the next query uses OFFSET
        // 1000.
        super.notifyDataChanged();
        DataHolder data = (DataHolder) getData();
        loadPage(data.count);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Restarts at offset 0, which the callback treats as a fresh list rather than an appended
        // page.
        loadPage(0);
    }

    /**
     * Saved list state. Its Parcel constructor reads items with PhoneMusicTrack.CREATOR.
     */
    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
    	public static final Parcelable.Creator CREATOR = new PhoneMusicDataHolderCreator();

    	public DataHolder(ArrayList items, int count) {
    		super(items, count);
        }

    	protected DataHolder(Parcel in) {
    		super(in, PhoneMusicTrack.CREATOR);
        }
    }
}
