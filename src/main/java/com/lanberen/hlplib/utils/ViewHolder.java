/*
 * Stores itself as the view's tag, replacing any earlier tag, so fromView returns this holder from
 * the same view.
 */
package com.lanberen.hlplib.utils;

import android.view.View;

public class ViewHolder {
    public final View view;

    public ViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    public static ViewHolder fromView(View view) {
        return (ViewHolder) view.getTag();
    }

    public View findView(int viewId) {
        return view.findViewById(viewId);
    }
}
