/*
 * Shares an inner holder's itemView so a RecyclerView can hold it while binding still reaches the
 * inner holder.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;

public class WrappedViewHolder extends RecyclerView.ViewHolder {

    final RecyclerView.ViewHolder innerHolder;

    public WrappedViewHolder(RecyclerView.ViewHolder innerHolder) {
        super(innerHolder.itemView);
        this.innerHolder = innerHolder;
    }
}
