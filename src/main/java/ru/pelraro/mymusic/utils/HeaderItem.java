/*
 * Describes one header row: a layout id that is also its view type, its adapter position, its grid
 * span, and how subclasses bind it.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;

public abstract class HeaderItem {

    public final int layoutResId;
    public final int position;
    public final int spanSize;

    public HeaderItem(int layoutResId, int position, int spanSize) {
        this.layoutResId = layoutResId;
        this.position = position;
        this.spanSize = spanSize;
    }

    public abstract void bindView(View view);

}
