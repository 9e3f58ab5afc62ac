/*
 * Fetches more tracks of a playlist in the background after the controller has queued the given
 * ones, then appends them to the controller's queue. Recommended playlists are read in numbered
 * pages, and other playlists are paged by offset through a CountLimiter that starts at
 * startOffset. Both loops stop at 1000 collected tracks or on cancellation; the controller cancels
 * the task through cancelPendingLoad when the queue is replaced or cleared.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.CountLimiter;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistRecommendationsRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.utils.AppUtils;

class PlaylistLoadTask extends AsyncWorker<Void, Void, Collection> {

    final PlayerController2 controller;
    private final String playlistId;
    private final int startOffset;
    /**
     * Taken once in the constructor on the calling thread and used for every background request.
     */
    private final Context appContext;

    public PlaylistLoadTask(PlayerController2 controller, String playlistId,
            int startOffset) {
        super();
        this.controller = controller;
        this.playlistId = playlistId;
        this.startOffset = startOffset;
        this.appContext = controller.service.getApplicationContext();
    }

    @Override
    protected Collection doInBackground(Void... params) {
        final Collection tracks = new ArrayList();
        try {
            // Up to 30 pages, numbered 0 to 29, are fetched, and each request also receives the
            // tracks collected so far.
            if (Playlist.typeOfId(playlistId) == PlaylistType.RECOMMENDED) {
                // Fetch recommended tracks page by page
                for (int i = 0; i < 30; i++) {
                    // The limit is checked before each request, so the total can exceed 1000 by
                    // one page; for example, 950 collected plus a 100-track page gives 1050.
                    if (tracks.size() >= 1000 || isCancelled()) {
                        break;
                    }
                    final PlaylistRecommendationsRequest request = new PlaylistRecommendationsRequest(appContext, i, controller.playlistSource.getPlaylist(), tracks);
                    final ResponseData response = (ResponseData) LoaderManager.load(appContext, request, null);
                    // An empty page ends the loop before the page limit is reached.
                    if (((RecommendationsResult) response.payload).getTracks().isEmpty()) {
                        break;
                    }
                    tracks.addAll(((RecommendationsResult) response.payload).getTracks());
                }
            } else {
                // Perform playlist request
                final CountLimiter countLimiter = new CountLimiter(startOffset);
                while (countLimiter.isEnabled()) {
                    if (tracks.size() >= 1000 || isCancelled()) {
                        break;
                    }
                    // Asks for 100 tracks starting at the limiter's current count, which begins at
                    // startOffset.
                    final AudioPlaylistTracksRequest request = new AudioPlaylistTracksRequest(appContext, playlistId, 100, countLimiter.getCount());
                    final ResponseData response = (ResponseData) LoaderManager.load(appContext, request, null);
                    // A page is kept only when advanceByCollection returns true, and the loop
                    // keeps running while the limiter stays enabled.
                    if (countLimiter.advanceByCollection(((RecommendationsResult) response.payload).getTracks())) {
                        tracks.addAll(((RecommendationsResult) response.payload).getTracks());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends loading; the tracks gathered before it are still returned and
            // appended.
            AppUtils.reportException(e);
        }
        return tracks;
    }

    @Override
    protected void onPostExecute(Collection tracks) {
        super.onPostExecute(tracks);

        // Cleared first, so cancelPendingLoad no longer sees a finished task.
        controller.playlistLoadTask = null;
        // An empty result leaves the queue and listeners untouched; otherwise appendTracks adds
        // the tracks and rebuilds the shuffle around the current track.
        if(!tracks.isEmpty()){
            controller.appendTracks(tracks);
        }
    }
}
