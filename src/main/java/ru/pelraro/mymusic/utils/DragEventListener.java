/*
 * Relays system drag events to its DragController. Each location event stores the pointer in
 * touchPoint and runs updateHover, which moves the shadow, updates the target when a child is
 * under the pointer, and adjusts edge scrolling. On the end event it makes a last update and
 * finishes the drag. The drag counts as canceled when getResult is false or the last point lies
 * outside the container.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;

class DragEventListener implements View.OnDragListener {
    final DragController owner;
    private final Point touchPoint;

    @SuppressWarnings({"deprecation", "MagicNumber"})
    DragEventListener(DragController owner) {
        this.owner = owner;
        touchPoint = new Point();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION: {
                moveTo(event.getX(), event.getY());
                break;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                // Финальное обновление по последней известной позиции указателя
                updateHover();
                boolean canceled = !event.getResult();
                if (!canceled) {
                    canceled = touchPoint.x < 0 || touchPoint.x >= owner.container.getWidth()
                            || touchPoint.y < 0 || touchPoint.y >= owner.container.getHeight();
                }
                owner.finishDrag(canceled);
                break;
            }
        }

        // Returning true for every event, the start event included, keeps the system sending this
        // view the later drag events.
        return true;
    }

    public void moveTo(float x, float y) {
        touchPoint.set((int) x, (int) y);
        updateHover();
    }

    private void updateHover() {
        owner.shadow.provideMetrics(touchPoint, owner.touchPoint.x, owner.touchPoint.y);
        View targetView = owner.findChildAt(touchPoint.x, touchPoint.y);
        if (targetView != null) {
            Object target = owner.getDragItem(targetView);
            owner.updateTarget(target);
        }
        int axis = owner.selectAxis(touchPoint.x, touchPoint.y);
        owner.updateEdgeScroll(axis);
        owner.shadowView.setPosition(touchPoint.x, touchPoint.y);
    }
}
