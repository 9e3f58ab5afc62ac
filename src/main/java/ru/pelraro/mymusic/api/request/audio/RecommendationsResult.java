/*
 * Holds, in final fields, the parsed recommended tracks and the playlist they were requested for,
 * returned inside ResponseData by PlaylistRecommendationsRequest.
 */
package ru.pelraro.mymusic.api.request.audio;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.Playlist;

public class RecommendationsResult {
    private final ArrayList tracks;
    private final Playlist playlist;

    public RecommendationsResult(ArrayList tracks, Playlist playlist) {
        this.tracks = tracks;
        this.playlist = playlist;
    }

    public ArrayList getTracks() {
        return tracks;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
