/*
 * Specialises DragController for a RecyclerView: it finds the child under a point by its bounds,
 * reports the dragged item as its adapter position through TrackListAdapter, and scrolls the list
 * by a fixed step of 32 dp per unit of direction.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.base.tracklist.TrackListAdapter;
import ru.pelraro.mymusic.widget.DragShadowView;

public class RecyclerDragSelector extends DragController {

    private final int stepWidth;

    public RecyclerDragSelector(RecyclerView recyclerView, DragShadowView dragShadowView, int hapticFeedback) {
        super(recyclerView, dragShadowView, true, hapticFeedback);
        // 32 dp converted to pixels once, so each scroll step covers the same physical distance on
        // every screen density.
        stepWidth = (int) AndroidUtils.dipToPx(recyclerView.getContext(), 32f);
    }

    @Override
    public View findChildAt(int x, int y) {
        RecyclerView recyclerView = (RecyclerView) getContainer();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Left and top edges are inclusive and right and bottom exclusive, so a point on a
            // shared edge belongs to one child; overlapping children resolve to the lower index.
            if (x >= child.getLeft() && x < child.getRight() &&
                    y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public Integer getPositionOf(View view) {
        RecyclerView recyclerView = (RecyclerView) getContainer();
        return TrackListAdapter.positionOf(recyclerView, view);
    }

    protected void scrollBy(RecyclerView container, int direction) {
        // direction is multiplied in, so -1 scrolls back one step and 2 scrolls forward two.
        container.smoothScrollBy(0, direction * stepWidth);
    }

    @Override
    public Object getDragItem(View dragView) {
        return getPositionOf(dragView);
    }

    @Override
    protected void scrollContainerBy(ViewGroup container, int direction) {
        scrollBy((RecyclerView) container, direction);
    }
}
