/*
 * Checks in the background whether each playlist flagged as downloaded still has every remote
 * track saved locally, and clears the flag on those that do not. The constructor snapshots the
 * flagged playlists and their saved id sets from PlayerController3; flagged playlists with no
 * saved ids are marked missing at once. doInBackground pages through each playlist's remote tracks
 * and marks the playlist missing on its first unknown track. onPostExecute clears the controller's
 * playlistSync field and unflags the missing playlists.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.request.CountLimiter;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.utils.AppUtils;

class PlaylistSyncTask extends AsyncWorker {
    final PlayerController3 controller;
    private final Map trackIdsByPlaylist;
    private final Set missingPlaylists;

    public PlaylistSyncTask(PlayerController3 controller) {
        this.controller = controller;
        this.trackIdsByPlaylist = new HashMap(((Set) controller.downloadedPlaylists).size());
        this.missingPlaylists = new HashSet();

        Iterator iterator = ((Set) controller.downloadedPlaylists).iterator();
        while (iterator.hasNext()) {
            String playlistId = (String) iterator.next();
            Set trackIds = (Set) controller.playlistTrackIds.get(playlistId);
            if (trackIds == null) {
                missingPlaylists.add(playlistId);
            } else {
                // The id set is copied, so the background pass never reads the controller's live
                // sets.
                trackIdsByPlaylist.put(playlistId, new HashSet(trackIds));
            }

        }

    }

    protected Void syncPlaylists(Void... params) {
        Iterator iterator = ((Set) trackIdsByPlaylist.entrySet()).iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String playlistId = (String) entry.getKey();
            Set trackIds = (Set) entry.getValue();
            CountLimiter limiter = new CountLimiter();

            while (limiter.isEnabled()) {
                RecommendationsResult tracks;
                try {
                    // Requests pages of 100 tracks starting at the count fetched so far; a failed
                    // request is reported and ends paging for this playlist only, leaving its flag
                    // unchanged.
                    ResponseData response = (ResponseData) LoaderManager.load(controller.context, new AudioPlaylistTracksRequest(controller.context, playlistId, 100, limiter.getCount()), null);
                    tracks = (RecommendationsResult) response.payload;
                    limiter.advanceByCollection(tracks.getTracks());
                } catch (Exception e) {
                    AppUtils.reportException(e);
                    break;
                }

                // A track missing locally means the playlist is no longer fully downloaded
                Iterator trackIterator = tracks.getTracks().iterator();

                while (trackIterator.hasNext()) {
                    GenericMusicTrack track = (GenericMusicTrack) trackIterator.next();
                    if (!trackIds.contains(track.mid)) {
                        missingPlaylists.add(playlistId);
                        // break only leaves the inner track loop; disabling the limiter is what
                        // ends paging for this playlist.
                        limiter.setEnabled(false);
                        break;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Drops the controller's reference to this task, then unflags all missing playlists with one
     * saved write and at most one notification.
     */
    protected void onSyncFinished(Void result) {
        super.onPostExecute(result);
        this.controller.playlistSync = null;
        this.controller.setDownloadedPlaylists(this.missingPlaylists, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.syncPlaylists((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onSyncFinished((Void) result);
    }
}
