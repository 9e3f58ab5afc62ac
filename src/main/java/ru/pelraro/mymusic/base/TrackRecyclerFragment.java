/*
 * RecyclerView-based track list with optional long-press selection and two-finger drag, both
 * driven through ShadowTouchHandler. setDragOptions must be called before onViewCreated and
 * onResume, because they read the flags to build the drag controller and the selection helper.
 * onDestroyView drops both, so a new view gets fresh ones. Player callbacks refresh the adapter,
 * and state changes update the visible track rows through TrackListAdapter, after unwrapping any
 * header wrapper.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.RowLongClickCallback;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;
import ru.pelraro.mymusic.utils.RecyclerDragSelector;
import ru.pelraro.mymusic.utils.RecyclerTrackSelector;
import ru.pelraro.mymusic.widget.DragShadowView;
import ru.pelraro.mymusic.widget.TouchRecyclerView;
import com.lanberen.hlplib.utils.AndroidUtils;

public abstract class TrackRecyclerFragment extends CollectionRecyclerFragment implements RowLongClickCallback {
    /**
     * Selection helper, created in onResume only when shadowEnabled; package-private so that
     * ShadowTouchHandler can query it and feed it events.
     */
    RecyclerTrackSelector dragHelper;
    /**
     * Two-finger drag controller, created in onViewCreated only when dragEnabled and null
     * otherwise.
     */
    RecyclerDragSelector touchDragController;

    private boolean shadowEnabled;
    private boolean dragEnabled;
    private DragShadowView dragShadowView;

    protected static int getPageSize() {
        return 50;
    }

    @Override
    public void collectViewIds(Collection c) {
        super.collectViewIds(c);
        c.add(R.id.view_shadow);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created here because it needs the recycler view. The null check keeps one helper across
        // pause and resume, and onDestroyView resets it.
        if (shadowEnabled && dragHelper == null) {
            dragHelper = new RecyclerTrackSelector(getRecyclerView(), this);
        }
    }

    @Override
    public void onPause() {
        if (dragHelper != null) {
            // Ends any selection in progress so it does not outlive the fragment leaving the
            // foreground.
            dragHelper.endSelection();
        }
        super.onPause();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        dragShadowView = (DragShadowView) AndroidUtils.findViewOrNull(view, R.id.view_shadow);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_simple_tracks_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TouchRecyclerView listView = (TouchRecyclerView) getRecyclerView();
        if (dragEnabled){
            // Built with the shadow view that attachView found.
            touchDragController = new RecyclerDragSelector(listView, dragShadowView, 3);
        }
        // One handler serves both the intercept and the touch callbacks. The intercept path never
        // consumes events, so rows keep getting taps while no drag or selection is active.
        if (shadowEnabled || dragEnabled) {
            ShadowTouchHandler listener = new ShadowTouchHandler(this);
            listView.setOnInterceptTouchListener(listener);
            listView.setOnTouchListener(listener);
        }

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dragHelper = null;
        touchDragController = null;
    }

    @Override
    public void onRowLongClick(View view) {
        // Entry point from RowLongClickCallback; it uses the helper created in onResume.
        dragHelper.startSelection(view);
    }

    /**
     * This and the following player callbacks each refresh the whole adapter after the base
     * handling.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        refreshAdapter();
    }

    @Override
    public void onStateChanged(PlayerState state, PlaybackState playbackState) {
        super.onStateChanged(state, playbackState);

        // Updates only the existing holders rather than rebinding the list. Adapters other than
        // TrackListAdapter, whether wrapped or not, are left alone.
        if (hasAdapter()) {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter instanceof HeaderAdapterWrapper){
                adapter = ((HeaderAdapterWrapper) adapter).getWrappedAdapter();
            }

            if (adapter instanceof TrackListAdapter)
                ((TrackListAdapter)adapter).updateHolders(getRecyclerView());
        }
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        refreshAdapter();
    }

    @Override
    public void onBufferingChanged(boolean enabled) {
        super.onBufferingChanged(enabled);
        refreshAdapter();
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        refreshAdapter();
    }

    @Override
    public void onEvent() {
        super.onEvent();
        refreshAdapter();
    }

    public void setDragOptions(boolean dragEnabled, boolean shadowEnabled) {
        this.dragEnabled = dragEnabled;
        this.shadowEnabled = shadowEnabled;
    }

}
