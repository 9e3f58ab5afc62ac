/*
 * Holds a section header's title and More button, and forwards a More click to the listener of the
 * section assigned to it.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

/**
 * Header view
 */
class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Section2 section;
    public final TextView titleView;
    public final Button moreButton;

    public HeaderViewHolder(View view) {
        super(view);

        titleView = (TextView)view.findViewById(R.id.text_title);
        moreButton = (Button)view.findViewById(R.id.button_more);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // section must be assigned during binding before any click, since it is dereferenced here;
        // a section without a listener ignores the click.
        if (section.listener != null) {
            section.listener.onChanged();
        }
    }
}
