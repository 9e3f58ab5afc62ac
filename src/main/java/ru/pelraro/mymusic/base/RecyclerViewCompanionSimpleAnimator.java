/*
 * Moves a companion view vertically in step with a RecyclerView's scrolling. onScrolled adds each
 * scroll delta to mOffset and clamps it between minus the companion's height and zero. applyOffset
 * turns that offset into a translation. UnveilAnimation writes the same mOffset and calls the same
 * applyOffset from an animation, so scrolling and animation share that one field.
 */
package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RecyclerViewCompanionSimpleAnimator extends RecyclerView.OnScrollListener {
    protected final View mCompanion;
    protected int mOffset;

    public RecyclerViewCompanionSimpleAnimator(View companion) {
        mCompanion = companion;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int maxOffset = getMaxOffset();
        // A zero height leaves no range to move in, so the offset is left as it is.
        if (maxOffset == 0) return;
        // Example with height 100 and offset 0: dy 30 gives -30, then dy 90 gives -120, which is
        // clamped to -100; a later dy of -40 brings it back to -60.
        if (dy > 0) {
            if (mOffset <= -maxOffset) return;
            mOffset-=dy;
            if (mOffset < -maxOffset) mOffset = -maxOffset;
        } else if (mOffset < 0) {
            mOffset-=dy;
            if (mOffset > 0) mOffset = 0;
        }
        applyOffset(maxOffset);
    }

    protected int getMaxOffset() {
        return mCompanion.getHeight();
    }

    protected void applyOffset(int maxOffset) {
        if (mOffset < maxOffset) {
            mCompanion.setVisibility(View.VISIBLE);
            mCompanion.setTranslationY(mOffset);
        } else {
            mCompanion.setVisibility(View.INVISIBLE);
        }
    }

    static class UnveilAnimation extends Animation {
        private final RecyclerViewCompanionSimpleAnimator mAnimator;
        private final int mFrom;

        UnveilAnimation(RecyclerViewCompanionSimpleAnimator animator, int initial) {
            mAnimator = animator;
            mFrom = initial;
            setDuration(250);
        }

        // Moves the offset from -mFrom back to 0 over the animation.
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example with mFrom 100: at 0.5 this gives -50, and the int cast truncates toward
            // zero.
            final int current = (int) (mFrom * (interpolatedTime - 1));
            mAnimator.mOffset = current;
            mAnimator.applyOffset(mAnimator.getMaxOffset());
        }
    }
}
