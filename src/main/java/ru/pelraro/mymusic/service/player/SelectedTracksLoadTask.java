/*
 * Downloads a chosen set of tracks for one playlist as a single group, and answers containsTrack
 * for exactly those tracks. Any download error gets a download-tracks intent built from the same
 * playlist id and track collection.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

class SelectedTracksLoadTask
extends PlayerLoadTask {
    private final String playlistId;
    private final Collection<MusicTrack> tracks;
    private final Set<String> trackIds;

    public SelectedTracksLoadTask(Context context, PlaybackListener3 playbackListener3, String playlistId, Collection<MusicTrack> tracks) {
        super(context, playbackListener3, true);
        this.playlistId = playlistId;
        this.tracks = tracks;
        this.trackIds = new HashSet<String>();
        // A null collection leaves the id set empty, so containsTrack is false for every track.
        // The null is still passed on to the download step and the error intent.
        if (this.tracks != null) {
            for (MusicTrack musicTrack : this.tracks) {
                this.trackIds.add(musicTrack.mid);
            }
        }
    }

    @Override
    public boolean containsTrack(String playlistId, String trackId) {
        return TextUtils.equals(playlistId, this.playlistId) && this.trackIds.contains(trackId);
    }

    protected PlayerErrorInfo loadSelectedTracks(Void ... params) {
        PlayerErrorInfo errorInfo = this.downloadTracks(Collections.singletonList(new PlaylistTracks(this.playlistId, this.tracks)));
        if (errorInfo != null) {
            errorInfo.intent = PlayerIntents.downloadTracksIntent(this.context, this.playlistId, this.tracks);
        }
        return errorInfo;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadSelectedTracks((Void[])params);
    }
}
