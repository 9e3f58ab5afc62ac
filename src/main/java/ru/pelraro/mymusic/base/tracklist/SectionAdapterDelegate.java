/*
 * Common interface for a section's wrapped adapter: item count, view type per position, and
 * creation and binding of holders.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps adapter of unknown type.
 */
interface SectionAdapterDelegate {

    int getItemCount();

    int getItemViewType(int position);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

}
