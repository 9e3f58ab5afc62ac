/*
 * Lets a RecyclerView hold a library ViewHolder, using its view as itemView and keeping it for
 * binding.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;

import com.lanberen.hlplib.utils.ViewHolder;

public class LibraryViewHolder extends RecyclerView.ViewHolder {

    final com.lanberen.hlplib.utils.ViewHolder content;

    public LibraryViewHolder(ViewHolder content) {
        super(content.view);
        this.content = content;
    }
}
