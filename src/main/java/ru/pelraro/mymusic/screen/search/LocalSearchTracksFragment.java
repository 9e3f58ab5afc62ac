/*
 * Track list fragment for a local search: on reload it starts a LocalTracksLoadTask with the query
 * from its arguments, and that task feeds the results back through updateData. Rows are built by
 * TrackListAdapterBuilder, with play on click and long-click handled by the fragment. The nested
 * DataHolder carries PlaylistTrack items and is rebuilt from a Parcel through DataHolderCreator.
 */
package ru.pelraro.mymusic.screen.search;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.task.Priority;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.TrackRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapterBuilder;
import ru.pelraro.mymusic.base.tracklist.TrackPlayAction;
import ru.pelraro.mymusic.service.player.PlaylistTrack;

public class LocalSearchTracksFragment extends TrackRecyclerFragment {

    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder dataHolder) {
        // Builds the adapter over the holder's items; the setup matches SimpleTrackListFragment's.
        return new TrackListAdapterBuilder(getActivity(), this)
                .setTracks(dataHolder.items)
                .setMode(ItemAction.ADD, false)
                .setTrackClickListener(new TrackPlayAction())
                .setRowLongClickCallback(this)
                .build();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Passes the EXTRA_QUERY string from the arguments at highest priority; the arguments must
        // be set, or getString is called on null and this line throws.
        new LocalTracksLoadTask(this).executeFixed(Priority.HIGHEST, getArguments().getString(SimpleTrackListActivity.EXTRA_QUERY));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
        setDragOptions(false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_standalone_track_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Refresh is turned off on the swipe layout in the view.
        ((SwipeRefreshLayout) view.findViewById(R.id.layout_swipe)).setEnabled(false);
    }

    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
        public DataHolder(ArrayList<PlaylistTrack> param_items, int param_count){
            super(param_items, param_count);
        }

        /**
         * Parcel constructor used by DataHolderCreator; tracks are read back with
         * PlaylistTrack.CREATOR.
         */
        protected DataHolder(Parcel in){
            super(in, PlaylistTrack.CREATOR);
        }

        /**
         * Parcelable lookup field; it delegates to DataHolderCreator so the holder can be restored
         * from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new DataHolderCreator();
    }
}
