/*
 * getView creates a holder for a new row or recovers it from a recycled view, then binds it before
 * returning the holder's view.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapter<T extends ViewHolder> extends BaseAdapter {

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        Context context = parent.getContext();
        T holder;

        if (convertView == null) {
            holder = createView(context, parent, getItemViewType(position));
        } else {
            // Relies on convertView being a view this adapter produced earlier, with a holder that
            // ViewHolder.fromView can find; the list passes back only views of the same item type.
            holder = (T) ViewHolder.fromView(convertView);
        }

        bindView(context, holder, position);
        return holder.view;
    }

    public abstract T createView(Context context,
                                          ViewGroup parent,
                                          int viewType);

    public abstract void bindView(Context context,
                                  T holder,
                                  int position);

}
