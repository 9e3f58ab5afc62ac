/*
 * Shows a fixed list of tracks passed in the fragment's arguments, with pull-to-refresh turned
 * off. onCreate wraps that list in a DataHolder and hands it to updateData. createAdapter then
 * builds the track adapter from the holder, wiring taps to playback and long presses back to this
 * fragment. The nested DataHolder fixes the item type to GenericMusicTrack so the holder can be
 * parcelled.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.base.tracklist.TrackPlayAction;
import ru.pelraro.mymusic.screen.search.SimpleTrackListActivity;

public class StaticTrackListFragment extends TrackRecyclerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
        setDragOptions(false, true);

        // The list comes from the arguments under SimpleTrackListActivity.EXTRA_TRACKS, so
        // arguments must be set before this runs or the call throws.
        ArrayList<GenericMusicTrack> tracks = getArguments().getParcelableArrayList(SimpleTrackListActivity.EXTRA_TRACKS);
        // A count of 0 is not negative, so the holder starts in the DATA state.
        DataHolder dataHolder = new DataHolder(tracks, 0);

        updateData(dataHolder);
    }

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder holder) {
        // The cast expects this class's nested DataHolder, which is what onCreate builds and what
        // CREATOR restores.
        StaticTrackListFragment.DataHolder data = (StaticTrackListFragment.DataHolder) holder;
        data.state = DataState.EMPTY;
        return new TrackListAdapterBuilder(getActivity(), this)
                .setTracks(data.items)
                .setMode(ItemAction.ADD, false)
                .setTrackClickListener(new TrackPlayAction())
                .setRowLongClickCallback(this)
                .build();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh is turned off directly on the swipe layout. The layout must contain
        // R.id.layout_swipe, or the next lines throw.
        SwipeRefreshLayout rl = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        rl.setEnabled(false);
    }

    public static class DataHolder extends StatefulCollectionFragment.DataHolder<GenericMusicTrack> {
        /**
         * Used when the holder is rebuilt from a Parcel; it calls the parcel constructor, which
         * reads the items with GenericMusicTrack.CREATOR.
         */
        public static final Creator CREATOR = new Creator<StaticTrackListFragment.DataHolder>() {

            @Override
            public StaticTrackListFragment.DataHolder createFromParcel(Parcel source) {
                return new StaticTrackListFragment.DataHolder(source);
            }

            @Override
            public StaticTrackListFragment.DataHolder[] newArray(int size) {
                return new StaticTrackListFragment.DataHolder[size];
            }
        };

        public DataHolder(ArrayList<GenericMusicTrack> items, int count) {
            super(items, count);
        }

        protected DataHolder(Parcel source) {
            super(source, GenericMusicTrack.CREATOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
    }
}
