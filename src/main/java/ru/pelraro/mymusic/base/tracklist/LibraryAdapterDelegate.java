/*
 * Adapts a ViewHolderAdapter to SectionAdapterDelegate, shifting its view types by a fixed offset
 * so several such sections can share one RecyclerView without type clashes.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.ViewHolderAdapter;

/**
 * Adapter delegate for a ViewHolderAdapter
 */
class LibraryAdapterDelegate implements SectionAdapterDelegate {

    private final ViewHolderAdapter adapter;

    // Needed to ensure unique view types across sections
    private final int viewTypeOffset;

    public LibraryAdapterDelegate(ViewHolderAdapter adapter, int viewTypeOffset) {
        this.adapter = (ViewHolderAdapter) AndroidUtils.identity(adapter);
        this.viewTypeOffset = viewTypeOffset;
    }

    @Override
    public int getItemViewType(int position) {
        // With offset 3, wrapped type 1 is reported as 4; createViewHolder subtracts the offset
        // again, so the wrapped adapter sees 1.
        return viewTypeOffset + adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new LibraryViewHolder(
                adapter.createView(parent.getContext(), parent, viewType - viewTypeOffset)
        );
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder must be a LibraryViewHolder made by createViewHolder; its content is what the
        // wrapped adapter binds.
        adapter.bindView(holder.itemView.getContext(),
                ((LibraryViewHolder)holder).content, position);
    }
}
