package ru.pelraro.mymusic.base.adapter;

import android.view.View;

import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.service.player.SavedTracks$DownloadState;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * DOWNLOADED removes the copy. DOWNLOADED_LOST silently drops the stale record, then downloads
 * again. DOWNLOADING and NONE start a download.
 */
class TrackAdapterNew$OnDownloadClickListener implements View.OnClickListener {

    final TrackAdapterNew adapter;
    private final TrackAdapterNew$Holder mViewHolder;

    public TrackAdapterNew$OnDownloadClickListener(TrackAdapterNew adapter, TrackAdapterNew$Holder holder) {
        this.adapter = adapter;
        mViewHolder = holder;
    }

    @Override
    public void onClick(View v) {
        final String trackId = mViewHolder.track.mid;
        final SavedTracks$DownloadState downloadState = adapter.mFragment.getSavedTracks().getDownloadState(adapter.mPaid,
                trackId);
        // There is no default branch, so any other state does nothing.
        switch (downloadState) {
        case DOWNLOADED:
            MwUtils.removeTrack(
                    adapter.mContext,
                    adapter.mFragment.getFragmentManager(),
                    adapter.mPaid,
                    trackId,
                    adapter.mFragment.getFlurryScreenName());
            // The track is recorded only while the whole playlist is still downloading.
            if (adapter.mFragment.getSavedTracks().isDownloadingPlaylist(adapter.mPaid)) {
                adapter.mDownloadedButDeletedTracks.add(mViewHolder.track);
            }
            break;
        case DOWNLOADED_LOST:
            MwUtils.removeTrackSilent(adapter.mContext, adapter.mFragment.getFragmentManager(), adapter.mPaid, trackId,
                    adapter.mFragment.getFlurryScreenName());
            DownloadWorkflow.downloadTrack(
                    adapter.mContext,
                    adapter.mFragment.getFragmentManager(),
                    adapter.mPaid,
                    mViewHolder.track,
                    adapter.mFragment.getFlurryScreenName());
            break;
        case DOWNLOADING:
        case NONE:
            DownloadWorkflow.downloadTrack(
                    adapter.mContext,
                    adapter.mFragment.getFragmentManager(),
                    adapter.mPaid,
                    mViewHolder.track,
                    adapter.mFragment.getFlurryScreenName());
            break;
        }
    }
}
