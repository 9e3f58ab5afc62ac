/*
 * Base for list fragments that show tracks in a TrackListView, with optional dragging and preview.
 * The drag shadow view is registered by id, looked up in attachView and handed to the list in
 * onViewCreated. The two flags set by configureTrackList are applied to the list and adapter each
 * time onDisplayData receives data.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.Utils;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter;
import ru.pelraro.mymusic.widget.DragShadowView;
import ru.pelraro.mymusic.widget.TrackListView;

@Deprecated
public abstract class SimpleTracksFragment extends StatefulListViewFragment {
    private boolean mDragEnabled;
    private boolean mPreviewEnabled;
    private DragShadowView mDragShadowView;

    @Override
    public void collectViewIds(Collection outIds) {
        super.collectViewIds(outIds);
        // Adds the shadow view's id to the ids the base class collects.
        outIds.add(R.id.drag_shadow_view);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        mDragShadowView = (DragShadowView) Utils.findViewById(view, R.id.drag_shadow_view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_tracks_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TrackListView) getListView()).setDragShadow(mDragShadowView);
    }

    @Override
    public void onDisplayData(StatefulCollectionFragment.DataHolder data) {
        super.onDisplayData(data);
        if (data != null) {
            TrackListView trackListView = (TrackListView) getListView();
            BaseTrackAdapter adapter = (BaseTrackAdapter) getAdapter();
            // The flags are read here, so configureTrackList must run before data is shown for
            // them to take effect. With dragging off, no listener is set.
            if (mDragEnabled) {
                trackListView.setDragControllerListener(adapter);
            }
            adapter.setPreviewEnabled(mPreviewEnabled);
        }
    }

    protected static int getBatchSize() {
        // Fixed batch of 50 items for subclasses.
        return 50;
    }

    public void configureTrackList(boolean dragEnabled, boolean previewEnabled) {
        mDragEnabled = dragEnabled;
        mPreviewEnabled = previewEnabled;
    }


}
