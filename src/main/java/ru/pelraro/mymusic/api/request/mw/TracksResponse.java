/*
 * Pairs a list of tracks with a playlist for the playlist and recommendation requests. Both are
 * kept and returned as passed. The playlist is null when a recommendation request was built
 * without one.
 */
package ru.pelraro.mymusic.api.request.mw;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.Playlist;

public class TracksResponse {
    private final Playlist mPlaylist;
    private final ArrayList mTracks;

    public TracksResponse(final ArrayList tracks, final Playlist album) {
        mTracks = tracks;
        mPlaylist = album;
    }

    public ArrayList getTracks() {
        return mTracks;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }
}
