/*
 * Fetches one playlist's tracks page by page through ApiManager and passes them to the inherited
 * downloadTracks as a single PlaylistTracks group. doInBackground shows a loading-tracks progress,
 * runs loadTracks, adds every loaded mid to the set containsTrack reads, and only then starts
 * downloading. A failed load or a failed download returns a PlayerErrorInfo whose intent repeats
 * this playlist download.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.api.ApiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.PaginationResponse.LoadMoreHelper;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Downloads every track of one playlist, fetched in pages of 100. containsTrack reports this playlist's
 * tracks only after they have been loaded.
 */
class DownloadTaskPlaylist extends PlayerLoadTask {

    private final String mPaid;
    private final Set mMids;

    public DownloadTaskPlaylist(Context context, PlaybackListener3 listener, String paid) {
        super(context, listener, true);
        mPaid = paid;
        // Backed by a concurrent map so containsTrack can read the set while doInBackground is adding
        // mids.
        mMids = Collections.newSetFromMap(new ConcurrentHashMap());
    }

    @Override
    public boolean containsTrack(String paid, String mid) {
        return TextUtils.equals(paid, mPaid) && mMids.contains(mid);
    }

    @Override
    protected Object doInBackground(Object... voids) {
        updateProgress(R.string.player_download_loading_tracks, -1, 0, 0);

        Collection tracks;
        try {
            tracks = loadTracks();
            // loadTracks leaves its list null when no page passed loadMoreHelper.check, so an
            // empty playlist ends the task with neither a result nor an error.
            if (tracks == null) { // no tracks were loaded
                return null;
            }
        } catch (Exception e) {
            MwUtils.handleException(e);
            // Load failures get the same retry intent that a download failure receives below.
            return new PlayerErrorInfo(PlayerIntents.downloadPlaylistIntent(context, mPaid), e);
        }

        // Mids are registered before the download starts, so containsTrack already covers them while it
        // runs.
        for (MusicTrack track : (Collection<MusicTrack>) tracks) {
            mMids.add(track.mid);
        }

        PlayerErrorInfo error = downloadTracks(Collections.singletonList(new PlaylistTracks(mPaid, tracks)));
        if (error != null) {
            error.intent = PlayerIntents.downloadPlaylistIntent(context, mPaid);
        }
        return error;
    }

    public String getPaid() {
        return mPaid;
    }

    private Collection loadTracks() throws Exception {
        ArrayList tracks = null;
        LoadMoreHelper loadMoreHelper = new LoadMoreHelper();
        while (loadMoreHelper.canLoadMore()) {
            // Called before every page request, so cancelling stops paging between requests.
            checkCancelled();
            // Each request asks for 100 tracks at the offset the helper keeps.
            PaginationResponse pagination = (PaginationResponse) ApiManager.execute(context, new PlaylistTracksRequest(context, mPaid, 100, loadMoreHelper.getOffset()), null);
            if (loadMoreHelper.check(((TracksResponse) pagination.data).getTracks())) {
                if (tracks == null) {
                    // Presized from the first accepted page's totalCount, so a 250-track playlist
                    // arriving as 100, 100 and 50 fills the list without regrowing.
                    tracks = new ArrayList(pagination.totalCount);
                }
                tracks.addAll(((TracksResponse) pagination.data).getTracks());
            }
        }
        return tracks;
    }
}
