/*
 * Bulk download of the user's playlists. It pages through the playlist list and keeps playlists
 * that have tracks and are added or owned, then pages each one's tracks. On the main thread it
 * removes the tracks already known for each playlist, and only then downloads the rest. Unlike the
 * single-playlist tasks, it claims no tracks through containsTrack.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.HandlerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.CountLimiter;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.utils.AppUtils;

class PlaylistsLoadTask
extends PlayerLoadTask {
    /**
     * Playlist id to known track ids; ExcludeTracksCallable reads it to skip tracks already held
     * for a playlist.
     */
    final Map<String, Set<String>> tracksByPlaylist;
    private final Map<String, Set<String>> excludedByPlaylist;

    public PlaylistsLoadTask(Context context, PlaybackListener3 playbackListener3, Map<String, Set<String>> tracksByPlaylist, Map<String, Set<String>> excludedByPlaylist) {
        super(context, playbackListener3, false);
        this.tracksByPlaylist = tracksByPlaylist;
        this.excludedByPlaylist = excludedByPlaylist;
    }

    @Override
    public boolean containsTrack(String playlistId, String trackId) {
        return false;
    }

    protected PlayerErrorInfo loadAllPlaylists(Void ... params) {
        Collection<PlaylistTracks> collection;
        try {
            collection = this.fetchPlaylistTracks();
        }
        catch (Exception exception) {
            // A failure anywhere in the paging ends the task before anything is downloaded, and
            // the error carries no intent.
            AppUtils.reportException(exception);
            return new PlayerErrorInfo(exception);
        }
        // Filter out already saved tracks on the main thread
        HandlerUtils.postAndWait(new Handler(Looper.getMainLooper()), new ExcludeTracksCallable(this, collection));
        // Runs only after the posted filter has finished, so it sees the trimmed groups. Whatever
        // downloadTracks returns is dropped, and the task returns null.
        this.downloadTracks(collection);
        return null;
    }

    @lombok.SneakyThrows
    private Collection<PlaylistTracks> fetchPlaylistTracks() {
        Collection<PlaylistTracks> collection = this.fetchPlaylists();
        for (PlaylistTracks playlistTracks : collection) {
            // A fresh limiter for each playlist, so every playlist is paged from its own count.
            CountLimiter countLimiter = new CountLimiter();
            while (countLimiter.isEnabled()) {
                AudioPlaylistTracksRequest audioPlaylistTracksRequest = new AudioPlaylistTracksRequest(this.context, playlistTracks.key, 100, countLimiter.getCount());
                ResponseData responseData = (ResponseData)LoaderManager.load(this.context, audioPlaylistTracksRequest, null);
                ArrayList<MusicTrack> tracks = ((RecommendationsResult)responseData.payload).getTracks();
                // Rejected pages are skipped; accepted ones are appended to the LinkedList created
                // in fetchPlaylists.
                if (!countLimiter.advanceByCollection(tracks)) continue;
                playlistTracks.tracks.addAll(tracks);
            }
        }
        return collection;
    }

    @lombok.SneakyThrows
    private Collection<PlaylistTracks> fetchPlaylists() {
        Collection<PlaylistTracks> collection = new LinkedList<PlaylistTracks>();
        CountLimiter countLimiter = new CountLimiter();
        while (countLimiter.isEnabled()) {
            AudioPlaylistListRequest audioPlaylistListRequest = new AudioPlaylistListRequest(this.context, 100, countLimiter.getCount());
            AudioPlaylistListResult result = (AudioPlaylistListResult)LoaderManager.load(this.context, audioPlaylistListRequest, null);
            if (!countLimiter.advanceByCollection(result.playlists)) continue;
            for (Playlist playlist : (ArrayList<Playlist>)result.playlists) {
                // Only playlists that report at least one track and are added or owned become
                // groups, and their track lists start empty.
                if (playlist.tracksCount <= 0 || !playlist.isAddedOrOwned()) continue;
                // Groups are keyed by typeId, the key ExcludeTracksCallable looks up in
                // tracksByPlaylist.
                collection.add(new PlaylistTracks(playlist.typeId, new LinkedList<MusicTrack>()));
            }
        }
        return collection;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadAllPlaylists((Void[])params);
    }
}
