/*
 * Drag controller for a RecyclerView of tracks: it finds the child under a point, asks
 * TrackAdapterNew for that child's track index as the drag item, and scrolls the list in fixed
 * steps.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.base.adapter.TrackAdapterNew;
import ru.pelraro.mymusic.widget.DragShadowView;

public class TracksDragController extends DragController {
    private final int mScrollOffset;

    public TracksDragController(RecyclerView view, DragShadowView shadowView, int contentTop) {
        super(view, shadowView, true, contentTop);
        mScrollOffset = (int) Utils.dpToPx(view.getContext(), 32);
    }

    @Override
    public View findChildAt(int x, int y) {
        RecyclerView recyclerView = (RecyclerView) getContainer();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Left and top edges are inclusive and right and bottom exclusive, so a point on a
            // shared border belongs to the later child; null when no child contains it.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public Object getDragItem(View child) {
        return TrackAdapterNew.getTrackIndexForChildView((RecyclerView) getContainer(), child);
    }

    @Override
    protected void scrollContainerBy(ViewGroup viewGroup, int amount) {
        scrollBy((RecyclerView) viewGroup, amount);
    }

    protected void scrollBy(RecyclerView recyclerView, int amount) {
        // Vertical only; amount is a step count of mScrollOffset pixels each, e.g. amount -2 with
        // a 64-pixel offset scrolls 128 pixels up.
        recyclerView.smoothScrollBy(0, amount * mScrollOffset);
    }
}
