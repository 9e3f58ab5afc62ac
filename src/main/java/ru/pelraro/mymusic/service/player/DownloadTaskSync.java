/*
 * Builds a download of every non-empty playlist that isAddedOrOwned. loadPlaylists pages through
 * the playlist list, loadPlaylistsAndTracks fills each group with its tracks, and doInBackground
 * then removes already-known tracks before calling downloadTracks. That pruning runs through
 * BlockRunner with a main-looper Handler, so mPaidMidsMap is read on the main thread while network
 * paging stays on the background thread.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.threading.BlockRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.PaginationResponse.LoadMoreHelper;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest.Result;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.utils.MwUtils;

class DownloadTaskSync extends PlayerLoadTask {

    /**
     * Maps a paid to a Set of mids; any of that playlist's tracks whose mid is in its set are
     * removed before downloading.
     */
    final Map mPaidMidsMap;

    private final Map mPaidTracksMap;

    public DownloadTaskSync(Context context, PlaybackListener3 listener, Map paidMidsMap, Map paidTracksMap) {
        super(context, listener, false);
        mPaidMidsMap = paidMidsMap;
        mPaidTracksMap = paidTracksMap;
    }

    @Override
    public boolean containsTrack(String paid, String mid) {
        // Never reports a track as belonging to this task.
        return false;
    }

    @Override
    protected Object doInBackground(Object... voids) {
        final Collection collection;
        try {
            collection = loadPlaylistsAndTracks();
        } catch (Exception e) {
            MwUtils.handleException(e);
            // Built without an intent, unlike the single-playlist and track tasks.
            return new PlayerErrorInfo(e);
        }

        // On the main thread: drop tracks already known for their playlist, then playlists left empty
        BlockRunner.run(new Handler(Looper.getMainLooper()), new Callable() {
            @Override
            public Object call() {
                // Iterator.remove prunes both levels during the walk: a playlist with known mids
                // {a, b} and tracks a, b, c keeps only c, one whose tracks are all known is
                // dropped, and one absent from the map keeps everything.
                for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
                    PlaylistTracks paidTracks = (PlaylistTracks) iterator.next();
                    Set mids = (Set) mPaidMidsMap.get(paidTracks.key);
                    if (mids != null) {
                        for (Iterator it = paidTracks.tracks.iterator(); it.hasNext();) {
                            if (mids.contains(((MusicTrack) it.next()).mid)) {
                                it.remove();
                            }
                        }
                    }
                    if (paidTracks.tracks.isEmpty()) {
                        iterator.remove();
                    }
                }
                return null;
            }
        });

        // The task's result is null here whatever downloadTracks returns; only load failures
        // produce an error.
        downloadTracks(collection);
        return null;
    }

    private Collection loadPlaylistsAndTracks() throws Exception {
        Collection collection = loadPlaylists();
        for (PlaylistTracks paidTracks : (Collection<PlaylistTracks>) collection) {
            // A fresh helper per playlist restarts the offset for each one.
            LoadMoreHelper loadMoreHelper = new LoadMoreHelper();
            while (loadMoreHelper.canLoadMore()) {
                ArrayList tracks = ((TracksResponse) ((PaginationResponse) ApiManager.execute(context, new PlaylistTracksRequest(context, paidTracks.key, 100, loadMoreHelper.getOffset()), null)).data).getTracks();
                if (loadMoreHelper.check(tracks)) {
                    paidTracks.tracks.addAll(tracks);
                }
            }
        }
        return collection;
    }

    private Collection loadPlaylists() throws Exception {
        // LinkedList so the main-thread pass can drop playlists during iteration cheaply.
        Collection collection = new LinkedList();
        LoadMoreHelper loadMoreHelper = new LoadMoreHelper();
        while (loadMoreHelper.canLoadMore()) {
            Result result = (Result) ApiManager.execute(context, new PlaylistListRequest(context, 100, loadMoreHelper.getOffset()), null);
            if (loadMoreHelper.check(result.playlists)) {
                for (Playlist playlist : (ArrayList<Playlist>) result.playlists) {
                    // Only playlists with a positive tracksCount that isAddedOrOwned become
                    // groups, each starting with an empty LinkedList that loadPlaylistsAndTracks
                    // fills.
                    if (playlist.tracksCount > 0 && playlist.isAddedOrOwned()) {
                        collection.add(new PlaylistTracks(playlist.typeId, new LinkedList()));
                    }
                }
            }
        }
        return collection;
    }
}
