/*
 * Slides a content child sideways with translationX to reveal a left or right child; each child is
 * found by id after inflation. A drag goes through startSwipe, then repeated setOffset calls, then
 * endSwipe; swipeStartOffset is non-null only in that window, and setOffset and endSwipe throw
 * outside it. endSwipe and swipeTo settle the content at closed (zero) or fully open, either
 * animated through SwipeAnimationListener or snapped at once. Open offsets come from the side
 * children's current widths.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.security.InvalidParameterException;

import ru.pelraro.mymusic.R;

public class SwipeLayout extends RelativeLayout {

    private View leftView, rightView, contentView;
    /**
     * Translation at which the current drag began; null when no drag is in progress.
     */
    private Integer swipeStartOffset;
    SwipeListener listener;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftView = findViewById(R.id.left);
        rightView = findViewById(R.id.right);
        contentView = findViewById(R.id.content);
        // Hides both side views at startup; in the layout editor they are left as inflated.
        if (!isInEditMode()) {
            setViewsVisibility(null);
        }
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public boolean isSwiping() {
        return swipeStartOffset != null;
    }

    boolean startSwipe() {
        if (isSwiping()) {
            throw new IllegalStateException("Already swiping");
        }
        // A drag may start only from a resting position: closed, or fully open on either side.
        // With a 200 px right view, a translation of 200 starts a drag, but 120, part way through
        // an animation, returns false.
        int translationX = (int) contentView.getTranslationX();
        if ((translationX == 0) || (translationX == getOffsetFor(SwipeDirection.RIGHT)) || (translationX == getOffsetFor(SwipeDirection.LEFT))) {
            swipeStartOffset = translationX;
        }
        boolean swipeAllowed = isSwiping();
        // onSwipeReset fires only when the drag begins from the closed position.
        if (swipeAllowed && (listener != null) && (translationX == 0)) {
            listener.onSwipeReset();
        }
        return swipeAllowed;
    }

    void setOffset(int offset) {
        if (!isSwiping()) {
            throw new IllegalStateException("Not in swipe mode");
        }
        // The offset is relative to where the drag began, then clamped. With a 200 px right view
        // open, a delta of -50 gives 150, and +80 gives 280, clamped to 200. If that side is
        // disabled, any positive result becomes 0.
        offset += swipeStartOffset;
        if (offset > 0) {
            if (!isSwipeRightEnabled()) {
                offset = 0;
            } else {
                int limitOffset = getOffsetFor(SwipeDirection.RIGHT);
                if (offset > limitOffset) {
                    offset = limitOffset;
                }
            }
        } else if (offset < 0) {
            if (!isSwipeLeftEnabled()) {
                offset = 0;
            } else {
                int limitOffset = getOffsetFor(SwipeDirection.LEFT);
                if (offset < limitOffset) {
                    offset = limitOffset;
                }
            }
        }
        setViewVisible(rightView, offset > 0);
        setViewVisible(leftView, offset < 0);
        contentView.setTranslationX(offset);
    }

    void endSwipe() {
        if (!isSwiping()) {
            throw new IllegalStateException("Not in swipe mode");
        }
        // Cleared first, so isSwiping is false while the settle animation runs and swipeTo is
        // accepted again.
        swipeStartOffset = null;
        int translationX = (int) contentView.getTranslationX();
        // Past half the open width the content settles open, otherwise it returns to closed. With
        // a 200 px right view the threshold is 100: 130 opens and 60 closes. Exactly 0 starts
        // nothing and notifies no one.
        if (translationX > getHalfOffsetFor(SwipeDirection.RIGHT)) {
            animateTo(SwipeDirection.RIGHT, true);
        } else if (translationX < getHalfOffsetFor(SwipeDirection.LEFT)) {
            animateTo(SwipeDirection.LEFT, true);
        } else if (translationX != 0) {
            animateTo(null, true);
        }
    }

    public void swipeTo(SwipeDirection direction, boolean animated) {
        // Ignored during a drag. Opening happens only from exactly closed, so swipeTo(LEFT) while
        // the right side is open does nothing; the listener is never notified from here.
        if (!isSwiping()) {
            float translationX = contentView.getTranslationX();
            if (direction == null) {
                if (translationX != 0) {
                    if (animated) {
                        animateTo(null, false);
                    } else {
                        snapTo(null);
                    }
                }
            } else if (translationX == 0) {
                if (animated) {
                    animateTo(direction, false);
                } else {
                    snapTo(direction);
                }
            }
        }
    }

    public void close(boolean animated) {
        swipeTo(null, animated);
    }

    /**
     * The side view's enabled flag doubles as the switch for that swipe direction.
     */
    public boolean isSwipeLeftEnabled() {
        return (leftView != null) && leftView.isEnabled();
    }

    public void setSwipeLeftEnabled(boolean enabled) {
        if (leftView != null) {
            leftView.setEnabled(enabled);
        } else {
            throw new IllegalStateException("No left view");
        }
    }

    public boolean isSwipeRightEnabled() {
        return (rightView != null) && rightView.isEnabled();
    }

    public void setSwipeRightEnabled(boolean enabled) {
        if (rightView != null) {
            rightView.setEnabled(enabled);
        } else {
            throw new IllegalStateException("No right view");
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view laid out, so getOffsetFor can still read its
     * width.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            int visibility = visible ? VISIBLE : INVISIBLE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    final void setViewsVisibility(SwipeDirection direction) {
        setViewVisible(leftView, direction == SwipeDirection.LEFT);
        setViewVisible(rightView, direction == SwipeDirection.RIGHT);
    }

    private void animateTo(SwipeDirection direction, boolean fromGesture) {
        contentView.animate()
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .translationX(getOffsetFor(direction))
                .setListener(new SwipeAnimationListener(this, direction, fromGesture));
    }

    private void snapTo(SwipeDirection direction) {
        // Cancels any settle animation so it cannot later overwrite this translation; that
        // animation's listener sees the cancel and skips its update.
        contentView.animate().cancel();
        contentView.setTranslationX(getOffsetFor(direction));
        setViewsVisibility(direction);
    }

    /**
     * RIGHT maps to the right view's width as a positive offset, LEFT to the left view's width
     * negated, and null or a missing view to 0.
     */
    private int getOffsetFor(SwipeDirection direction) {
        int offset = 0;
        if (direction != null) {
            switch (direction) {
                case RIGHT:
                    if (rightView != null) {
                        offset = rightView.getWidth();
                    }
                    break;

                case LEFT:
                    if (leftView != null) {
                        offset = -leftView.getWidth();
                    }
                    break;

                default:
                    throw new InvalidParameterException("Unsupported direction: " + direction);
            }
        }
        return offset;
    }

    private int getHalfOffsetFor(SwipeDirection direction) {
        // Integer division truncates toward zero, so 201 gives 100 and -201 gives -100.
        return getOffsetFor(direction) / 2;
    }
}
