package com.lanberen.hlplib.utils;

import android.view.View;

/**
 * Holder of one page of a HolderPagerAdapter.
 */
public class PagerViewHolder extends PagerViewAdapter.ViewHolder {

    public PagerViewHolder(View view, int viewType) {
        super(view, viewType);
    }

    /**
     * The holder of a page view (null if the view has none).
     */
    public static PagerViewHolder fromView(View view) {
        return (PagerViewHolder) ViewHolder.fromView(view);
    }
}
