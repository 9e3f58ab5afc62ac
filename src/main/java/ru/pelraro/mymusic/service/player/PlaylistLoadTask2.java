/*
 * Downloads every track of the one playlist named by sourceId. It pages through the playlist's
 * track list from the server and records each loaded id, so containsTrack can answer for this
 * playlist. It then hands the tracks to the shared download step as a single PlaylistTracks group.
 * A failure in the fetch or in the download comes back as a PlayerErrorInfo carrying the
 * playlist-download intent for the same sourceId.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.CountLimiter;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.utils.AppUtils;

class PlaylistLoadTask2
extends PlayerLoadTask {
    private final String sourceId;
    private final Set<String> loadedTrackIds;

    public PlaylistLoadTask2(Context context, PlaybackListener3 playbackListener3, String sourceId) {
        super(context, playbackListener3, true);
        this.sourceId = sourceId;
        // A concurrent set, so containsTrack can read it while the background load is still adding
        // ids.
        this.loadedTrackIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    @Override
    public boolean containsTrack(String playlistId, String trackId) {
        return TextUtils.equals(playlistId, this.sourceId) && this.loadedTrackIds.contains(trackId);
    }

    protected PlayerErrorInfo loadPlaylistTracks(Void ... params) {
        this.updateProgress(R.string.player_download_loading_tracks, -1, 0, 0);
        Collection<MusicTrack> tracks;
        try {
            tracks = this.loadAllTracks();
            // Null means no page added any tracks; the task then ends with no error and downloads
            // nothing.
            if (tracks == null) {
                return null;
            }
        }
        catch (Exception exception) {
            // The exception is reported and also chooses the error text, while the intent points
            // at downloading this same playlist again.
            AppUtils.reportException(exception);
            return new PlayerErrorInfo(PlayerIntents.downloadPlaylistIntent(this.context, this.sourceId), exception);
        }
        for (MusicTrack musicTrack : tracks) {
            this.loadedTrackIds.add(musicTrack.mid);
        }
        // The download starts only after every id is recorded, so containsTrack is already true
        // for each track it fetches.
        PlayerErrorInfo errorInfo = this.downloadTracks(Collections.singletonList(new PlaylistTracks(this.sourceId, tracks)));
        if (errorInfo != null) {
            // Download errors also get the playlist intent, which overwrites any intent the
            // download step set.
            errorInfo.intent = PlayerIntents.downloadPlaylistIntent(this.context, this.sourceId);
        }
        return errorInfo;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    // Pages through the playlist, 100 tracks per request
    @lombok.SneakyThrows
    private Collection<MusicTrack> loadAllTracks() {
        CountLimiter countLimiter = new CountLimiter();
        ArrayList<MusicTrack> tracks = null;
        // Each round checks for cancellation first, then requests the next page at the offset the
        // limiter has counted so far.
        while (countLimiter.isEnabled()) {
            this.checkCancelled();
            ResponseData responseData = (ResponseData)LoaderManager.load(this.context, new AudioPlaylistTracksRequest(this.context, this.sourceId, 100, countLimiter.getCount()), null);
            // Pages the limiter rejects add nothing. The list is created on the first accepted
            // page, with its initial capacity taken from the response's extra value.
            if (!countLimiter.advanceByCollection(((RecommendationsResult)responseData.payload).getTracks())) continue;
            if (tracks == null) {
                tracks = new ArrayList<MusicTrack>(responseData.extra);
            }
            tracks.addAll(((RecommendationsResult)responseData.payload).getTracks());
        }
        return tracks;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadPlaylistTracks((Void[])params);
    }
}
