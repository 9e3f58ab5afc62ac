/*
 * Request task that unlinks a track from a playlist and then updates the adapter that owns it.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.RequestTask;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.utils.AppUtils;

class RemoveTrackTask extends RequestTask<Void> {
    final TrackListAdapter owner;
    final MusicTrack track;

    RemoveTrackTask(TrackListAdapter owner, Context context, LoaderSource<Void> source, MusicTrack track) {
        super(context, source);
        this.owner = owner;
        this.track = track;
    }

    /**
     * Everything here happens only while the player is ready. The track leaves the adapter's list.
     * If its download status is anything other than NONE, AppUtils.downloadTrack is called with no
     * fragment manager and a playlist-scoped event is logged. A track-only event is logged in
     * every ready case.
     */
    @Override
    protected void onResult(Void result) {
        super.onResult(result);
        if (owner.host.isPlayerReady()) {
            owner.tracks.remove(track);
            DownloadStatus download = owner.host.getPlayerState().getTrackStatus(owner.playlistId, track.mid);
            if (download != DownloadStatus.NONE) {
                AppUtils.downloadTrack(owner.context, null, owner.playlistId, track.mid, owner.host.getScreenId());
                owner.trackActionListener.logEvent(
                        owner.playlistId, track.mid);
            }
            owner.trackActionListener.logEvent(track.mid);
        }
    }

    /**
     * Rebinds the whole list after the parent's post-execute handling, so the removed row
     * disappears.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        owner.notifyDataSetChanged();
    }
}
