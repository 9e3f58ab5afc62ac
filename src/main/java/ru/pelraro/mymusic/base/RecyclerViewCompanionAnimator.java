/*
 * Hides a companion view as a RecyclerView scrolls and brings it back, by translating it up to
 * maxOffset pixels. onScrolled moves mOffset, which stays between -maxOffset and 0, with each
 * scroll delta. applyOffset then turns mOffset into a translation or hides the view. When
 * scrolling stops with the view partly hidden, UnveilAnimation slides it fully back into view.
 */
package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RecyclerViewCompanionAnimator extends RecyclerView.OnScrollListener {
    private final View mCompanion;
    private final int mMaxOffset;
    int mOffset;

    public RecyclerViewCompanionAnimator(View companion, int maxOffset) {
        this.mCompanion = companion;
        this.mMaxOffset = maxOffset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            // State 0 is SCROLL_STATE_IDLE; only a partly hidden view is animated, since a fully
            // shown or fully hidden one is already at rest.
            case 0:
                if (this.mOffset < 0 && this.mOffset > (-getMaxOffset())) {
                    this.mCompanion.startAnimation(new UnveilAnimation(this, -this.mOffset));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int h = getMaxOffset();
        // A maxOffset of 0 disables all movement. Example with h = 100: offset 0 and dy 30 give
        // -30; then dy -50 gives 20, which is clamped to 0.
        if (h != 0) {
            if (dy > 0) {
                if (this.mOffset <= (-h)) {
                    return;
                }
                this.mOffset -= dy;
                if (this.mOffset < (-h)) {
                    this.mOffset = -h;
                }
            } else {
                if (this.mOffset < 0) {
                    this.mOffset -= dy;
                    if (this.mOffset > 0) {
                        this.mOffset = 0;
                    }
                }
            }
            applyOffset(h);
        }
    }

    final int getMaxOffset() {
        return this.mMaxOffset;
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE.
     */
    final void applyOffset(int maxOffset) {
        if (this.mOffset < maxOffset) {
            this.mCompanion.setVisibility(0);
            this.mCompanion.setTranslationY(this.mOffset);
            return;
        }
        this.mCompanion.setVisibility(4);
    }

    static class UnveilAnimation extends Animation {
        final RecyclerViewCompanionAnimator animator;
        private final int mFrom;

        UnveilAnimation(RecyclerViewCompanionAnimator recyclerviewcompanionanimator, int from) {
            super();
            animator = recyclerviewcompanionanimator;
            mFrom = from;
            setDuration(250L);
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // The offset goes linearly from -mFrom at time 0 to 0 at time 1: with mFrom 40 it is
            // -20 at the halfway point.
            animator.mOffset = (int) ((float) mFrom * (interpolatedTime - 1.0F));
            animator.applyOffset(animator.getMaxOffset());
        }
    }
}
