package ru.pelraro.mymusic.base.adapter;

import android.view.View;

class BaseTrackAdapter$OnAddClickListener implements View.OnClickListener {
    final BaseTrackAdapter adapter;
    private final BaseTrackAdapter$Holder mViewHolder;

    public BaseTrackAdapter$OnAddClickListener(BaseTrackAdapter adapter, BaseTrackAdapter$Holder viewHolder) {
        this.adapter = adapter;
        mViewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Uses the track bound at click time, not at construction.
        adapter.doAddTrack(mViewHolder.track);
    }
}
