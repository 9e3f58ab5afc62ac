package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;

/**
 * Holds two children: the main content and a panel that slides up over it. Collapsed, only the
 * top sliding_panel_height of the panel shows below the content; expanded, the panel covers the
 * whole layout; hidden, it is moved out below the bottom edge. The panel is dragged by its
 * collapsed-height top strip, or anywhere while collapsed.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Kept for callers that name the listener through this class.
     */
    public interface PanelSlideListener extends SlidePanelListener {
    }

    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    private final int panelHeight;
    private final ViewDragHelper dragHelper;
    private View mainView;
    private View panelView;
    private SlidePanelListener listener;
    private PanelState state = PanelState.COLLAPSED;
    /**
     * 0 collapsed, 1 expanded, below 0 while moving out of sight.
     */
    private float slideOffset;
    private int slideRange;
    private boolean touchEnabled = true;
    private boolean dragAllowed;
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = getResources().getDimensionPixelSize(R.dimen.sliding_panel_height);
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    public void setPanelSlideListener(SlidePanelListener listener) {
        this.listener = listener;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isPanelExpanded() {
        return state == PanelState.EXPANDED;
    }

    public boolean isPanelAnchored() {
        return state == PanelState.ANCHORED;
    }

    public boolean isPanelHidden() {
        return state == PanelState.HIDDEN;
    }

    public boolean isPanelSliding() {
        return state == PanelState.DRAGGING;
    }

    public void expandPanel() {
        slideTo(1f, PanelState.EXPANDED);
    }

    public void collapsePanel() {
        slideTo(0f, PanelState.COLLAPSED);
    }

    public void showPanel() {
        if (state == PanelState.HIDDEN) {
            slideTo(0f, PanelState.COLLAPSED);
        }
    }

    public void hidePanel() {
        if (state != PanelState.HIDDEN) {
            slideTo(hiddenOffset(), PanelState.HIDDEN);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        panelView = getChildAt(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        if (mainView != null) {
            // The content ends above the collapsed strip unless the panel is hidden.
            int mainHeight = state == PanelState.HIDDEN ? contentHeight : contentHeight - panelHeight;
            mainView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(mainHeight, 0), MeasureSpec.EXACTLY));
        }
        if (panelView != null) {
            panelView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            slideRange = Math.max(panelView.getMeasuredHeight() - panelHeight, 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // A state set before the first layout is applied without animation.
            switch (state) {
                case EXPANDED:
                    slideOffset = 1f;
                    break;
                case HIDDEN:
                    slideOffset = hiddenOffset();
                    break;
                default:
                    slideOffset = 0f;
                    break;
            }
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mainView != null) {
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
        if (panelView != null) {
            int panelTop = computePanelTop(slideOffset);
            panelView.layout(left, panelTop, left + panelView.getMeasuredWidth(), panelTop + panelView.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragAllowed = canStartDrag(ev);
        }
        if (!dragAllowed) {
            dragHelper.cancel();
            return false;
        }
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }
        // The helper looks for the view under the finger's latest point, which may have left the
        // collapsed strip before passing the slop: the gesture began on the panel, so it takes it.
        if (dragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL)) {
            dragHelper.captureChildView(panelView, ev.getPointerId(0));
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragAllowed = canStartDrag(ev);
        }
        if (!dragAllowed) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * A gesture may move the panel only if it starts in the drag area of a visible panel while
     * touch is enabled.
     */
    private boolean canStartDrag(MotionEvent ev) {
        return touchEnabled && state != PanelState.HIDDEN && panelView != null && isInDragArea(ev);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * While collapsed the whole visible strip drags; otherwise only the strip at the panel's top.
     */
    private boolean isInDragArea(MotionEvent ev) {
        int y = (int) ev.getY();
        int panelTop = panelView.getTop();
        return y >= panelTop && y < panelTop + panelHeight;
    }

    private int computePanelTop(float offset) {
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return (int) (collapsedTop - offset * slideRange);
    }

    private float computeOffset(int panelTop) {
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return (float) (collapsedTop - panelTop) / slideRange;
    }

    /**
     * The offset that puts the panel's top at the bottom edge, so nothing of it shows.
     */
    private float hiddenOffset() {
        return slideRange > 0 ? -(float) panelHeight / slideRange : -1f;
    }

    private void slideTo(float offset, PanelState target) {
        if (firstLayout || panelView == null || !ViewCompat.isLaidOut(this)) {
            // Not laid out yet: onLayout places the panel for the new state.
            state = target;
            requestLayout();
            return;
        }
        if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), computePanelTop(offset))) {
            state = PanelState.DRAGGING;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            slideOffset = offset;
            settle();
        }
    }

    /**
     * Derives the settled state from the offset and reports it.
     */
    private void settle() {
        PanelState previous = state;
        if (slideOffset >= 1f) {
            state = PanelState.EXPANDED;
        } else if (slideOffset == 0f) {
            state = PanelState.COLLAPSED;
        } else if (slideOffset < 0f) {
            state = PanelState.HIDDEN;
        } else {
            state = PanelState.ANCHORED;
        }
        if (previous != state) {
            // The content gives up or takes back the collapsed strip.
            requestLayout();
        }
        if (listener != null) {
            switch (state) {
                case EXPANDED:
                    listener.onPanelExpanded(panelView);
                    break;
                case COLLAPSED:
                    listener.onPanelCollapsed(panelView);
                    break;
                case HIDDEN:
                    listener.onPanelHidden(panelView);
                    break;
                default:
                    listener.onPanelAnchored(panelView);
                    break;
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return touchEnabled && child == panelView && state != PanelState.HIDDEN;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_IDLE) {
                if (panelView != null) {
                    slideOffset = computeOffset(panelView.getTop());
                }
                settle();
            } else {
                state = PanelState.DRAGGING;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = computeOffset(top);
            if (listener != null) {
                listener.onPanelSlide(panelView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides the direction; otherwise the nearer end wins.
            float target;
            if (yvel < 0) {
                target = 1f;
            } else if (yvel > 0) {
                target = 0f;
            } else {
                target = slideOffset >= 0.5f ? 1f : 0f;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int expandedTop = computePanelTop(1f);
            int collapsedTop = computePanelTop(0f);
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
