/*
 * Forwards row long clicks to the owner's header callbacks. The event is consumed only when
 * callbacks are set, so otherwise the default long-click handling continues.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {

    final TrackListAdapter owner;


    public RowLongClickListener(TrackListAdapter owner) {
        this.owner = owner;
    }


    @Override
    public boolean onLongClick(View v) {
        boolean result;
        if (owner.headerCallbacks != null) {
            owner.headerCallbacks.onRowLongClick(v);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
