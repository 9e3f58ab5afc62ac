/*
 * Pairs a header title, an optional More listener and a viewType value with a
 * SectionAdapterDelegate, and forwards item counts, holder creation and binding to it. It also
 * remembers which view types its items have reported, so a caller can find the section that owns a
 * given type.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements section in a list
 */
class Section2 {

    // Section's title
    public final CharSequence title;

    // More click listener
    public final SectionChangeListener listener;

    // Span size of the section's items
    public final int viewType;

    private final SectionAdapterDelegate delegate;
    private final Set seenViewTypes;

    public Section2(
            CharSequence title,
            SectionChangeListener listener,
            int viewTypeCount,
            SectionAdapterDelegate delegate) {
        this.title = title;
        this.listener = listener;
        this.viewType = viewTypeCount;
        this.delegate = delegate;
        seenViewTypes = new HashSet();
    }

    /**
     * Only types reported here are known to hasViewType, so a section owns a type only after
     * getItemViewType was asked for a position that yields it.
     */
    public int registerViewType(int position) {
        int viewType = delegate.getItemViewType(position);
        seenViewTypes.add(viewType);
        return viewType;
    }

    public boolean hasViewType(int viewType) {
        return seenViewTypes.contains(viewType);
    }

    public int getItemCount() {
        return delegate.getItemCount();
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position);
    }
}
