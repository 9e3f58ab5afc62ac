/*
 * Handles taps on a row's download button. It asks the player state for the track's download
 * status in the adapter's playlist and picks an action from that status. A downloaded track goes
 * to AppUtils.downloadOrStream. A lost download goes to both AppUtils.downloadTrack and
 * DownloadWorkflow.downloadTrack. A track with no download, or one still downloading, starts
 * DownloadWorkflow.downloadTrack.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.utils.AppUtils;

class DownloadTrackClickListener implements View.OnClickListener {

    final TrackListAdapter adapter;
    private final TrackViewHolder holder;

    public DownloadTrackClickListener(TrackListAdapter adapter, TrackViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The track is read from the holder at click time, so a recycled row acts on the track it
        // currently shows.
        final String trackId = holder.track.mid;
        final DownloadStatus state = adapter.host.getPlayerState().getTrackStatus(adapter.playlistId, trackId);
        switch (state) {
            case DOWNLOADED:
                AppUtils.downloadOrStream(adapter.context, adapter.host.getFragmentManager(), adapter.playlistId, trackId, adapter.host.getScreenId());
                // The track joins the shared addedTracks set only when the whole playlist reports
                // as downloaded. Any status not named in the switch does nothing.
                if (adapter.host.getPlayerState().isDownloaded(adapter.playlistId)) {
                    adapter.addedTracks.add(holder.track);
                }
                break;
            case DOWNLOADED_LOST:
                AppUtils.downloadTrack(adapter.context, adapter.host.getFragmentManager(), adapter.playlistId, trackId, adapter.host.getScreenId());
                DownloadWorkflow.downloadTrack(adapter.context, adapter.host.getFragmentManager(), adapter.playlistId, holder.track, adapter.host.getScreenId());
                break;
            case NONE:
            case DOWNLOADING:
                DownloadWorkflow.downloadTrack(adapter.context, adapter.host.getFragmentManager(), adapter.playlistId, holder.track, adapter.host.getScreenId());
                break;
        }
    }
}
