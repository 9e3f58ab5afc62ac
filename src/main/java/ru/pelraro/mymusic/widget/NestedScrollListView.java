/*
 * Makes a ListView act as a nested scrolling child so that a scrolling parent can share its
 * vertical drags. The interface methods all delegate to a NestedScrollingChildHelper, which every
 * constructor creates. Touch handling starts a vertical nested scroll on down and offers each
 * move's distance to the parent before the list scrolls. It hands the distance over again when the
 * list cannot scroll that way, and stops on release or cancel. lastTouchY and the two reused
 * arrays carry state from one event to the next.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that supports nested scrolling
 */
public class NestedScrollListView extends ListView implements NestedScrollingChild {

    private NestedScrollingChildHelper nestedHelper;

    public NestedScrollListView(Context context) {
        super(context);
        initNested();
    }

    public NestedScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNested();
    }

    public NestedScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNested();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NestedScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initNested();
    }

    private void initNested() {
        // Called by every constructor after super, so the helper and the arrays exist before any
        // touch event arrives.
        nestedHelper = new NestedScrollingChildHelper(this);
        nestedHelper.setNestedScrollingEnabled(true);
        // Reused on every move to receive the parent's consumed distance and this view's shift in
        // the window, so no arrays are allocated per event.
        consumedOffset = new int[2];
        offsetInWindow = new int[2];
    }

    // -------------------------------------------------------------------------
    // [AssistFunc] Implementations of NestedHelper
    // -------------------------------------------------------------------------

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    // -------------------------------------------------------------------------
    // Implementation of Nested Touch Handling
    // -------------------------------------------------------------------------

    private int lastTouchY;
    private int[] consumedOffset;
    private int[] offsetInWindow;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handled here as well, because once a child takes the gesture this view's
                // onTouchEvent may never see the down.
                lastTouchY = (int) ev.getY();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Holds super's result for moves. It stays null for other actions, so the final line calls
        // super exactly once per event.
        Boolean reachTop = null;

        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) ev.getY();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final int y = (int) ev.getY();
                // Positive when the finger moves up: a last Y of 500 and a current Y of 480 give
                // dy 20.
                int dy = lastTouchY - y;
                if (dispatchNestedPreScroll(0, dy, consumedOffset, offsetInWindow)) {
                    // If the parent takes 8 of those 20, dy becomes 12 for the checks below. The
                    // event is shifted back by the window offset, so the list reads coordinates as
                    // if the view had not moved.
                    dy -= consumedOffset[1];
                    ev.offsetLocation(0, -offsetInWindow[1]);
                }

                // Checked before super scrolls the list, so it reflects whether the list could
                // move this way at the start of this move.
                boolean canScroll = canScrollVertically(dy);
                reachTop = super.onTouchEvent(ev);

                // Subtracts the window offset so that the next move measures from the view's new
                // position.
                lastTouchY = y - offsetInWindow[1];

                // When the list cannot scroll that way, dy goes to the parent as both consumed and
                // unconsumed distance. Any resulting shift of the view is then applied to the
                // event and to lastTouchY.
                if (!canScroll && dispatchNestedScroll(0, dy, 0, dy, offsetInWindow)) {
                    ev.offsetLocation(0, offsetInWindow[1]);
                    lastTouchY -= offsetInWindow[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        return reachTop != null ? reachTop : super.onTouchEvent(ev);
    }

    private int getScrollOffset() {
        // Top of the first visible child, negative once it is partly scrolled off, and 0 when
        // there are no children.
        return getChildCount() > 0 ? getChildAt(0).getTop() : 0;
    }

}
