package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides a {@link android.view.View} out of sight when the user scrolls the list down and
 * back when the list is scrolled up.
 *
 * @see ScrollHideListener
 */
public class ScrollSlideListener extends RecyclerView.OnScrollListener {

    /**
     * Offset of the view in response to list scroll.
     */
    protected int offset;

    /**
     * View to hide.
     */
    protected final View view;

    public ScrollSlideListener(View view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The height is read on every callback. It is 0 before layout, and then scrolling is
        // ignored.
        int height = getViewHeight();
        if (height != 0) {
            // offset is clamped to [-height, 0]. Downward scrolling hides the view, and upward
            // scrolling reveals it only while it is partly hidden.
            if (dy > 0) {
                if (offset <= -height) {
                    return;
                }

                offset -= dy;
                if (offset < -height) {
                    offset = -height;
                }
            } else if (offset < 0) {
                offset -= dy;
                if (offset > 0) {
                    offset = 0;
                }
            }
            applyOffset(height);
        }
    }

    protected int getViewHeight() {
        return view.getHeight();
    }

    protected void applyOffset(int height) {
        if (offset < height) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(offset);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
