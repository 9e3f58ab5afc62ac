/*
 * Handles the player's download button by looking up the current track's download status within
 * the playing playlist and handing off to the matching download or playback helper. The status
 * comes from the fragment's player state, keyed by the playlist's typeId and the track's mid. The
 * fragment's screen id is passed to every helper.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.service.player.DownloadStatus;
import ru.pelraro.mymusic.service.player.PlayerTrack;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Listener for "download" button in player UI.
 */
class DownloadClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    DownloadClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        final PlaylistInfoStore playlistService = fragment.getPlayQueue();
        // Both a play queue and a loaded playlist are required, because the playlist id is part of
        // the status lookup; without them the click does nothing.
        if (playlistService != null && playlistService.hasPlaylist()) {
            final PlayerTrack currentTrack = fragment.getCurrentTrack();
            if (currentTrack != null) {
                String playlistId = playlistService.getPlaylist().typeId;
                String musicId = currentTrack.mid;
                DownloadStatus status = fragment.getPlayerState().getTrackStatus(playlistId, musicId);
                // A downloaded track goes to downloadOrStream, while a track that is downloading
                // or was never downloaded goes to the download workflow, which receives the full
                // track object rather than only its id.
                switch (status) {
                    case DOWNLOADED:
                        AppUtils.downloadOrStream(fragment.getContext(), fragment.getFragmentManager(), playlistId, musicId, fragment.getScreenId());
                        break;

                    case DOWNLOADING:
                    case NONE:
                        DownloadWorkflow.downloadTrack(fragment.getContext(), fragment.getFragmentManager(), playlistId, currentTrack, fragment.getScreenId());
                        break;

                    case DOWNLOADED_LOST:
                        AppUtils.downloadTrack(fragment.getContext(), fragment.getFragmentManager(), playlistId, musicId, fragment.getScreenId());
                        DownloadWorkflow.downloadTrack(fragment.getContext(), fragment.getFragmentManager(), playlistId, currentTrack, fragment.getScreenId());
                        break;
                }
            }
        }
    }

}
