package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides a {@link View} out of sight when the user scrolls the list down and back when
 * the list is scrolled up.
 *
 * @see ScrollSlideListener
 */
public class ScrollHideListener extends RecyclerView.OnScrollListener {

    /**
     * Offset of the view in response to list scroll.
     */
    int offset;

    /**
     * View to hide.
     */
    private final View view;

    /**
     * Maximum distance to scroll before hiding the view.
     */
    private final int maxOffset;

    /**
     * @param view      View to hide.
     * @param maxOffset Maximum offset of the view.
     */
    public ScrollHideListener(View view, int maxOffset) {
        this.view = view;
        this.maxOffset = maxOffset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Partially hidden view is animated back into place
                if ((offset < 0) && (offset > -getHideOffset())) {
                    view.startAnimation(new HideAnimation(this, -offset));
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int max = getHideOffset();
        // A zero maxOffset leaves the view untouched.
        if (max == 0) {
            return;
        }

        if (dy > 0) {
            if (offset <= -max) {
                return;
            }

            offset -= dy;
            if (offset < -max) {
                offset = -max;
            }
        } else if (offset < 0) {
            offset -= dy;
            if (offset > 0) {
                offset = 0;
            }
        }
        applyOffset(max);
    }

    final int getHideOffset() {
        return maxOffset;
    }

    final void applyOffset(int max) {
        if (offset < max) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(offset);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
