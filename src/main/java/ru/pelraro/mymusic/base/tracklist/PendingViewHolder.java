/*
 * Bare holder for the loading row; nothing is bound to it.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PendingViewHolder extends RecyclerView.ViewHolder {
    public PendingViewHolder(View itemView) {
        super(itemView);
    }
}
