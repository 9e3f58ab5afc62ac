package ru.pelraro.mymusic.screen.collection;

import android.view.View;

class PlaylistActionClickListener implements View.OnClickListener {
    final NuevoPlaylistActivity activity;

    PlaylistActionClickListener(final NuevoPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ignored until the download session is ready.
        if(this.activity.downloadSession != null && this.activity.downloadSession.isConnected()) {
            // Checks run in order: downloaded offers to delete offline copies, downloading offers to
            // cancel the download, and otherwise a download is offered.
            if(this.activity.downloadSession.getPlaylistManager().isDownloaded(this.activity.playlist.typeId)) {
                this.activity.showDeleteOfflineDialog();
            } else if(this.activity.downloadSession.getPlaylistManager().isDownloadingPlaylist(this.activity.playlist.typeId)) {
                this.activity.showCancelDownloadDialog();
            } else {
                this.activity.showDownloadDialog();
            }
        }
    }
}
