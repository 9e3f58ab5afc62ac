/*
 * Makes a text view act as if it always has focus. It passes focus gains to TextView and drops
 * focus losses, so a marquee set on the text keeps scrolling after focus moves away.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class TickerTextView extends TextView {
    public TickerTextView(Context context) {
        super(context);
    }

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Losing focus is never passed on, so TextView never sees focused become false and does not
     * stop the marquee.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * The window losing focus is dropped for the same reason.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * TextView checks this before starting its marquee.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
