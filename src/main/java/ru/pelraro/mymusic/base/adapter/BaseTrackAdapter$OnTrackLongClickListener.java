package ru.pelraro.mymusic.base.adapter;

import android.view.View;

class BaseTrackAdapter$OnTrackLongClickListener implements View.OnLongClickListener {
    final BaseTrackAdapter adapter;
    private final BaseTrackAdapter$Holder mHolder;

    public BaseTrackAdapter$OnTrackLongClickListener(BaseTrackAdapter adapter, BaseTrackAdapter$Holder holder) {
        this.adapter = adapter;
        mHolder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The event is consumed only when a preview starts. Otherwise normal long-click handling
        // continues.
        boolean result = false;
        if (adapter.mPreviewEnabled) {
            adapter.mListener.getTrackListView().startPreview(mHolder.position);
            result = true;
        }
        return result;
    }
}
