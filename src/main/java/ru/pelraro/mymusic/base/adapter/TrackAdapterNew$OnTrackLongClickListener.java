package ru.pelraro.mymusic.base.adapter;

import android.view.View;

class TrackAdapterNew$OnTrackLongClickListener implements View.OnLongClickListener {

    final TrackAdapterNew adapter;

    public TrackAdapterNew$OnTrackLongClickListener(TrackAdapterNew adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns false when no listener is set, so the long click is not consumed.
     */
    public boolean onLongClick(View v) {
        if (adapter.mOnStartTrackPreviewListener != null) {
            adapter.mOnStartTrackPreviewListener.onStartTrackPreview(v);
            return true;
        }
        return false;
    }
}
