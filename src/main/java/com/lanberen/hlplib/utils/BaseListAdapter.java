/*
 * Brings a view-holder pattern to BaseAdapter: getView creates a holder for a new row or recovers
 * one from a recycled view, then binds it to the position.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

    public abstract ViewHolder createViewHolder(final Context context, final ViewGroup parent,
            final int viewType);

    public abstract void bindViewHolder(Context context, ViewHolder holder, int position);

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        // The item view type is used only when a new row is created; a recycled convertView goes
        // through ViewHolder.fromView, and binding runs in both cases.
        if (convertView == null) {
            holder = createViewHolder(context, parent, getItemViewType(position));
        } else {
            holder = ViewHolder.fromView(convertView);
        }

        bindViewHolder(context, holder, position);

        return holder.view;
    }
}
