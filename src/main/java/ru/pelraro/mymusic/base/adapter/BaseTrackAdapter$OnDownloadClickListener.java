package ru.pelraro.mymusic.base.adapter;

import android.view.View;

import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.service.player.SavedTracks$DownloadState;
import ru.pelraro.mymusic.utils.MwUtils;

class BaseTrackAdapter$OnDownloadClickListener implements View.OnClickListener {
    final BaseTrackAdapter adapter;
    private final BaseTrackAdapter$Holder mViewHolder;

    public BaseTrackAdapter$OnDownloadClickListener(BaseTrackAdapter adapter, BaseTrackAdapter$Holder viewHolder) {
        this.adapter = adapter;
        mViewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        PlayerConnection playerConnection = adapter.getPlayerConnection();
        // Without a connected player the click does nothing.
        if (playerConnection != null && playerConnection.isConnected()) {
            String mid = mViewHolder.track.mid;
            SavedTracks$DownloadState downloadState = playerConnection.getSavedTracks().getDownloadState(adapter.mPaid, mid);

            // A record marked downloaded but lost is removed and handled as NONE, so the click
            // starts a fresh download.
            if (downloadState == SavedTracks$DownloadState.DOWNLOADED_LOST) {
                playerConnection.getSavedTracks().removeTracks(adapter.mPaid, mid);
                downloadState = SavedTracks$DownloadState.NONE;
            }
            // One button toggles the state: a downloaded track is removed, and any other state
            // starts the download workflow.
            if (downloadState == SavedTracks$DownloadState.DOWNLOADED) {
                MwUtils.removeTrack(adapter.mContext, adapter.getFragmentManager(), adapter.mPaid, mid, adapter.getFlurryScreenName());
            } else {
                DownloadWorkflow.downloadTrack(adapter.mContext, adapter.getFragmentManager(), adapter.mPaid, mViewHolder.track, adapter.getFlurryScreenName());
            }
        }
    }
}
