/*
 * Adds a holder-based getDropDownView alongside BaseListAdapter's getView, with its own create and
 * bind hooks for drop-down rows.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseListDropDownAdapter extends BaseListAdapter {

    public abstract ViewHolder createDropDownViewHolder(final Context context, final int position, final ViewGroup parent);

    public abstract void bindDropDownViewHolder(Context context, ViewHolder holder, int position);

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        // Creation here receives the position rather than a view type; a recycled view goes
        // through ViewHolder.fromView and is then rebound just like a new one.
        if (convertView == null) {
            holder = createDropDownViewHolder(context, position, parent);
        } else {
            holder = ViewHolder.fromView(convertView);
        }

        bindDropDownViewHolder(context, holder, position);

        return holder.view;
    }
}
