/*
 * Base fragment for track lists shown in a vertical RecyclerView, with optional two-finger drag
 * reordering and long-press track preview. configureTrackList sets the two switches, which are
 * read when the view is built. onViewCreated creates the drag controller and routes the recycler's
 * touch events through one shared listener, and onResume creates the preview helper. onDestroyView
 * drops both so they are rebuilt for the next view. Player callbacks refresh the rows, and state
 * changes update the current track through the unwrapped adapter.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.Utils;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.adapter.TrackAdapterNew;
import ru.pelraro.mymusic.base.tracklist.RowLongClickCallback;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;
import ru.pelraro.mymusic.utils.TrackPreviewHelper;
import ru.pelraro.mymusic.utils.TracksDragController;
import ru.pelraro.mymusic.widget.DragShadowView;
import ru.pelraro.mymusic.widget.TouchRecyclerView;
import ru.pelraro.mymusic.widget.TouchInterceptor;

public abstract class SimpleTracksFragmentNew extends StatefulRecyclerViewFragment implements RowLongClickCallback {
    private DragShadowView mDragShadowView;
    private boolean mPreviewEnabled;
    private boolean mDragEnabled;
    /**
     * Package-private so the nested touch listener can reach it; null when dragging is off or the
     * view has been destroyed.
     */
    TracksDragController mDragController;
    /**
     * Null when preview is off, before the first onResume, or after onDestroyView; the touch
     * listener checks for null before each use.
     */
    TrackPreviewHelper mTrackPreviewHelper;

    protected static int getBatchSize() {
        return 50;
    }

    @Override
    public void collectViewIds(Collection viewIds) {
        super.collectViewIds(viewIds);

        viewIds.add(R.id.dragShadow);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Created here rather than in onViewCreated, and at most once per view, because
        // onDestroyView sets it back to null.
        if (mPreviewEnabled && mTrackPreviewHelper == null) {
            mTrackPreviewHelper = new TrackPreviewHelper(getRecyclerView(), this);
        }
    }

    @Override
    public void onPause() {
        if (mTrackPreviewHelper != null) {
            // Ends any running preview when the fragment leaves the foreground.
            mTrackPreviewHelper.stopPreview();
        }

        super.onPause();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        // The drag controller built in onViewCreated takes this view as its shadow.
        mDragShadowView = Utils.findViewById(view, R.id.dragShadow);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout's recycler must be a TouchRecyclerView, or this cast throws
        // ClassCastException.
        TouchRecyclerView recyclerView = (TouchRecyclerView) getRecyclerView();

        if (mDragEnabled) {
            mDragController = new TracksDragController(recyclerView, mDragShadowView, 3);
        }

        if (mPreviewEnabled || mDragEnabled) {
            RecyclerViewTouchListener touchListener = new RecyclerViewTouchListener(this);

            // The same listener gets both intercepted and direct events: as an interceptor it
            // never claims the event, and as a touch listener it consumes the event while a
            // preview or drag is active.
            recyclerView.setOnInterceptTouchListener(touchListener);
            recyclerView.setOnTouchListener(touchListener);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so that onViewCreated and onResume build fresh instances for the next
        // RecyclerView, not the destroyed one.
        mTrackPreviewHelper = null;
        mDragController = null;
    }

    @Override
    public void onRowLongClick(View trackView) {
        // Assumes preview is enabled and the fragment has been resumed, since the helper is null
        // otherwise.
        mTrackPreviewHelper.startPreview(trackView);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        notifyDataSetChanged();
    }

    @Override
    public void onStateChanged(PlayerState state, PlaybackState currentTrack) {
        super.onStateChanged(state, currentTrack);

        // Unwraps a span wrapper to reach the track adapter beneath it; any other adapter type is
        // left alone.
        if (hasAdapter()) {
            RecyclerView.Adapter adapter = getAdapter();

            if (adapter instanceof RecyclerViewSpanAdapterWrapper) {
                adapter = ((RecyclerViewSpanAdapterWrapper) adapter).getWrappedAdapter();
            }

            if (adapter instanceof TrackAdapterNew) {
                ((TrackAdapterNew) adapter).updateCurrentTrack(getRecyclerView());
            }
        }
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();

        notifyDataSetChanged();
    }

    @Override
    public void onBufferingChanged(boolean isSuccessful) {
        super.onBufferingChanged(isSuccessful);

        notifyDataSetChanged();
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();

        notifyDataSetChanged();
    }

    /**
     * Must be called before the view is created; the flags are read only in onViewCreated and
     * onResume.
     */
    public void configureTrackList(boolean useDrag, boolean usePreview) {
        mDragEnabled = useDrag;
        mPreviewEnabled = usePreview;
    }

    /**
     * Static and holding the fragment explicitly, so its only link to the fragment is that field.
     */
    static class RecyclerViewTouchListener implements View.OnTouchListener, TouchInterceptor {

        private final RecyclerView mRecyclerView;
        final SimpleTracksFragmentNew fragment;

        public RecyclerViewTouchListener(SimpleTracksFragmentNew fragment) {
            this.fragment = fragment;
            // Taken once at construction, so the listener belongs to the RecyclerView present when
            // onViewCreated runs.
            this.mRecyclerView = fragment.getRecyclerView();
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            handleTouchEvent(event);

            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouchEvent(event);
        }

        private boolean isActive() {
            // True while a preview is showing or a drag is running; && binds tighter than ||, so
            // each null check guards only its own call.
            return fragment.mTrackPreviewHelper != null && fragment.mTrackPreviewHelper.isActive() || fragment.mDragController != null && fragment.mDragController.isDragging();
        }

        private boolean handleTouchEvent(MotionEvent event) {
            // A two-finger move over a track row starts dragging it
            if (!isActive() && event.getActionMasked() ==  MotionEvent.ACTION_MOVE && fragment.mDragController != null) {
                // Exactly two pointers are required, so a one- or three-finger move does not start
                // a drag.
                if (event.getPointerCount() == 2) {
                    View view = MwUtils.getRecyclerViewChild(mRecyclerView, event);

                    // Only rows backed by a track can be dragged; a null here (no track for that
                    // child) skips the drag.
                    if (TrackAdapterNew.getTrackForChildView(mRecyclerView, view) != null) {
                        // The fragment's adapter must implement DragCallback, or this
                        // cast throws.
                        DragCallback listener = (DragCallback) fragment.getAdapter();

                        // getX and getY without an index give the first pointer's position, so the
                        // drag is anchored at the first finger.
                        fragment.mDragController.startDrag(view, event.getX(), event.getY(), listener);
                    }
                }
            }

            // Events reach the preview helper only while it is active.
            if (fragment.mTrackPreviewHelper != null && fragment.mTrackPreviewHelper.isActive()) {
                fragment.mTrackPreviewHelper.onTouchEvent(event);
            }

            // Evaluated after a possible drag start, so the move that begins a drag is already
            // reported as consumed by onTouch.
            return isActive();
        }
    }
}
