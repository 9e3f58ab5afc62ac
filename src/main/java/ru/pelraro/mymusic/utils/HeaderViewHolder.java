/*
 * A plain view holder that marks header rows so that binding skips them.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

}
