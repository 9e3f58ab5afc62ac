/*
 * Deprecated list-view track fragment that adds an optional drag shadow and drag handling to its
 * TrackListView. attachView finds the shadow view and onViewCreated hands it to the list. The drag
 * and long-click flags from setDragOptions are only applied in setData, so they must be set before
 * data arrives.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter2;
import ru.pelraro.mymusic.widget.DragShadowView;
import ru.pelraro.mymusic.widget.TrackListView;
import com.lanberen.hlplib.utils.AndroidUtils;

@Deprecated
public abstract class TrackListFragment extends ListDataFragment {
    /**
     * Turns on long-click in the adapter; dragEnabled instead makes the adapter the list's
     * drag-controller listener.
     */
    private boolean shadowEnabled;
    private boolean dragEnabled;
    private DragShadowView dragShadowView;

    protected static int getPageSize() {
        return 50;
    }

    @Override
    public void collectViewIds(Collection c) {
        super.collectViewIds(c);
        // Registers the shadow view id with the base class, along with the ids the base class
        // collects.
        c.add(R.id.view_shadow);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // May be null when the layout has no shadow view, and is passed to the list unchanged.
        dragShadowView = (DragShadowView) AndroidUtils.findViewOrNull(view, R.id.view_shadow);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_simple_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackListView listView = (TrackListView) getListView();
        listView.setDragShadow(dragShadowView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(StatefulCollectionFragment.DataHolder holder) {
        // With a null holder nothing beyond the base call happens. dragEnabled only ever adds the
        // listener: setting it false later does not remove a listener already set.
        super.setData(holder);
        if (holder != null) {
            TrackListView listView = (TrackListView) getListView();
            TrackListAdapter2 adapter = (TrackListAdapter2) getAdapter();
            if (dragEnabled){
                listView.setDragControllerListener(adapter);
            }
            adapter.setLongClickEnabled(shadowEnabled);
        }
    }

    public void setDragOptions(boolean dragEnabled, boolean shadowEnabled) {
        this.dragEnabled = dragEnabled;
        this.shadowEnabled = shadowEnabled;
    }
}
