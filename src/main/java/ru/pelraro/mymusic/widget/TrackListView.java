/*
 * Track list that adds three touch modes to NestedScrollListView. The first is a horizontal swipe
 * of the row under the finger when that row is a SwipeLayout. The second is a two-finger gesture
 * that cancels the list's own handling. The third forwards events to a ListTrackSelector while it
 * is selecting. The private initNested check reports whether any mode is busy, and while one is,
 * events stop here instead of scrolling the list. setDragShadow must be called before touches
 * arrive, because that check reads the drag controller and the swipe thresholds stay 0 until then.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.utils.DragCallback;
import ru.pelraro.mymusic.utils.ListDragController;
import ru.pelraro.mymusic.utils.ListTrackSelector;

@Deprecated
public class TrackListView extends NestedScrollListView {

    private int dragThresholdX;
    private int dragThresholdY;

    private float downX;
    private float downY;
    private boolean dragging;
    private SwipeLayout dragTarget;
    private ListDragController dragController;
    private DragCallback dragControllerListener;
    private ListTrackSelector trackPreviewHelper;

    public TrackListView(Context context) {
        super(context);
    }

    public TrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrackListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDragShadow(DragShadowView shadow) {
        dragController = new ListDragController(this, shadow, 3);
        // Both thresholds are 20 dp, which is 40 px on a 2x display.
        dragThresholdX = (int) AndroidUtils.dipToPx(getContext(), 20);
        dragThresholdY = (int) AndroidUtils.dipToPx(getContext(), 20);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel reach this method while a child owns the gesture, so the
                // preview helper still learns that the gesture ended.
                if (isPreviewing()) {
                    trackPreviewHelper.handleTouch(e);
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragTarget = null;
                // This is an index among the visible children, not an adapter position: the first
                // child whose bottom lies below the touch.
                int pos = findChildAtY(y);
                if (pos >= 0) {
                    View child = getChildAt(pos);
                    if (child instanceof SwipeLayout) {
                        dragTarget = (SwipeLayout) child;
                    }
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!initNested()) {
                    // x and y come from the first pointer. If that pointer is over a visible item
                    // past the headers and a drag listener is set, a second finger sends the list
                    // a cancel.
                    switch (e.getPointerCount()) {
                        case 2:
                            if (dragControllerListener != null) {

                                int position = pointToPosition(x, y);
                                int headerViewsCount = getHeaderViewsCount();
                                if (position >= headerViewsCount &&
                                        position < (headerViewsCount + getCount()) &&
                                        (getChildAt(position - getFirstVisiblePosition()) != null)) {
                                    sendCancelToList(e);
                                }
                            }
                            break;
                    }
                }
                // With 40 px thresholds, a down at (100, 300) and a move to (150, 305) travel 50
                // across and 5 down. The swipe starts if the SwipeLayout agrees, and the list gets
                // a cancel so it stops scrolling and pressing.
                if (!initNested() && dragTarget != null
                        && Math.abs(x - downX) > dragThresholdX
                        && Math.abs(y - downY) < dragThresholdY && dragTarget.startSwipe()) {
                    dragging = true;
                    sendCancelToList(e);
                }
                if (dragging) {
                    // The row follows the finger by its horizontal distance from the down point,
                    // which is 50 in the example above.
                    dragTarget.setOffset((int) (x - downX));
                    break;
                }
                if (isPreviewing()) {
                    trackPreviewHelper.handleTouch(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragTarget.endSwipe();
                }
                // Reset on every release or cancel, so the next gesture picks its own target.
                dragTarget = null;
                dragging = false;
                if (isPreviewing()) {
                    trackPreviewHelper.handleTouch(e);
                }
                break;
        }

        // While a mode is busy, the event is reported as handled and never reaches the list.
        return initNested() || super.onTouchEvent(e);
    }

    public void setDragControllerListener(DragCallback l) {
        this.dragControllerListener = l;
    }

    public void setTrackPreviewHelper(ListTrackSelector helper) {
        trackPreviewHelper = helper;
    }

    public void updatePreview(int pos) {
        // Requires setTrackPreviewHelper to have been called first.
        trackPreviewHelper.startSelectionAt(pos);
    }

    private boolean initNested() {
        return dragging || dragController.isDragging() || isPreviewing();
    }

    private int findChildAtY(int y) {
        int idx = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getBottom() > y) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    private boolean isPreviewing() {
        return trackPreviewHelper != null && trackPreviewHelper.isSelecting();
    }

    /**
     * Relabels the event as a cancel and passes it to NestedScrollListView, which also stops the
     * nested scroll. The original action is then restored, so the rest of onTouchEvent sees the
     * event unchanged.
     */
    private void sendCancelToList(MotionEvent e) {
        int action = e.getAction();
        e.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(e);
        e.setAction(action);
    }


}
