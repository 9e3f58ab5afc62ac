/*
 * Adapts a RecyclerView.Adapter to SectionAdapterDelegate, passing view types through unchanged
 * and wrapping each inner holder in a WrappedViewHolder.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

/**
 * Adapter delegate for recycler adapter
 */
class RecyclerAdapterDelegate implements SectionAdapterDelegate {

    private final RecyclerView.Adapter adapter;

    public RecyclerAdapterDelegate(RecyclerView.Adapter adapter) {
        this.adapter = (RecyclerView.Adapter) AndroidUtils.identity(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new WrappedViewHolder(adapter.createViewHolder(parent, viewType));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unwraps the holder made by createViewHolder, so a holder of another class raises
        // ClassCastException here; the inner adapter only sees its own holders.
        adapter.bindViewHolder(((WrappedViewHolder)holder).innerHolder, position);
    }
}
