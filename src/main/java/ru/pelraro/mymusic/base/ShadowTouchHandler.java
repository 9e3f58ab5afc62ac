package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.widget.TouchInterceptor;

/**
 * Routes RecyclerView touches to the two-finger drag controller and the long-press selection
 * helper.
 */
class ShadowTouchHandler implements View.OnTouchListener, TouchInterceptor {
    final TrackRecyclerFragment fragment;
    private final RecyclerView recyclerView;

    public ShadowTouchHandler(TrackRecyclerFragment fragment) {
        this.fragment = fragment;
        // Built in onViewCreated, so this is the RecyclerView of the current view.
        this.recyclerView = fragment.getRecyclerView();
    }

    /**
     * Processes an intercepted event without ever intercepting it.
     */
    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        handleTouch(event);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Checks whether a selection or a drag is currently active.
     */
    private boolean isDragging() {
        return fragment.dragHelper != null && fragment.dragHelper.isSelecting()
            || fragment.touchDragController != null && fragment.touchDragController.isDragging();
    }

    /**
     * Handle touch screen motion event.
     * @return whether a selection or a drag is active after handling the event.
     */
    private boolean handleTouch(MotionEvent event) {
        // A drag starts only on a move with exactly two pointers, when nothing is active and a
        // drag controller exists.
        if (!isDragging() && event.getActionMasked() == MotionEvent.ACTION_MOVE && fragment.touchDragController != null) {
            // Start drag and drop gesture if we have two fingers
            if (event.getPointerCount() == 2) {
                View child = AppUtils.findChildAtEvent(recyclerView, event);
                MusicTrack track = TrackListAdapter.trackOf(recyclerView, child);
                // Only a row that maps to a track starts a drag.
                if (track != null) {
                    DragCallback drag = (DragCallback) fragment.getAdapter();
                    fragment.touchDragController.startDrag(child, event.getX(), event.getY(), drag);
                }
            }
        }

        // Forward events to the selection helper while it is active.
        if (fragment.dragHelper != null && fragment.dragHelper.isSelecting()) {
            fragment.dragHelper.handleTouch(event);
        }

        // Re-checked after handling, so the move that starts a drag is already consumed in
        // onTouch.
        return isDragging();
    }
}
