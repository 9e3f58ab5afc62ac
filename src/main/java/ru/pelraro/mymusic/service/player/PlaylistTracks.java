/*
 * Pairs a playlist key with the tracks to download for it. The collection is held by reference, so
 * removals made through it change the caller's collection.
 */
package ru.pelraro.mymusic.service.player;

import java.util.Collection;

import ru.pelraro.mymusic.api.model.MusicTrack;

public class PlaylistTracks {
    public final String key;
    public final Collection<MusicTrack> tracks;

    public PlaylistTracks(String key, Collection<MusicTrack> tracks) {
        this.key = key;
        this.tracks = tracks;
    }
}
