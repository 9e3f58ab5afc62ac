/*
 * Adapts the single-click hook of OnSingleItemClickListener to onItemClicked, so a subclass only
 * implements that one method.
 */
package com.lanberen.hlplib.utils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores repeated clicks (see OnSingleItemClickListener).
 */
public abstract class BaseItemClickListener extends OnSingleItemClickListener {

    @Override
    public void onSingleItemClick(AdapterView parent, View view, int position, long id) {
        onItemClicked(parent, view, position, id);
    }

    /**
     * Gets the parent, view, position and id of the filtered click unchanged.
     */
    public abstract void onItemClicked(AdapterView parent, View view, int position, long id);
}
