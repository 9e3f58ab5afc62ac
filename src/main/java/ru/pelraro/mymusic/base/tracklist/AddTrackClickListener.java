/*
 * Click handler for a row's add button that passes the track currently bound to its holder to the
 * adapter's addTrack.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

class AddTrackClickListener implements View.OnClickListener {

    final TrackListAdapter adapter;
    private final TrackViewHolder holder;

    public AddTrackClickListener(TrackListAdapter trackListAdapter, TrackViewHolder holder) {
        this.adapter = trackListAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.addTrack(holder.track);
    }
}
