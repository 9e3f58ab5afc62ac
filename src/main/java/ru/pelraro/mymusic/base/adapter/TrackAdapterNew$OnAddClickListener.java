package ru.pelraro.mymusic.base.adapter;

import android.view.View;

class TrackAdapterNew$OnAddClickListener implements View.OnClickListener {

    final TrackAdapterNew adapter;
    private final TrackAdapterNew$Holder mViewHolder;

    public TrackAdapterNew$OnAddClickListener(TrackAdapterNew adapter, TrackAdapterNew$Holder holder) {
        this.adapter = adapter;
        mViewHolder = holder;
    }

    /**
     * Reads the holder's track at click time, so it acts on whichever track is bound now.
     */
    public void onClick(View v) {
        adapter.doAddTrack(mViewHolder.track);
    }
}
