/*
 * Holds tracks queued for removal; toString prints a TracksToRemove label followed by the tracks
 * as formatted by PlayerLoadTask.appendTracks.
 */
package ru.pelraro.mymusic.service.player;

class RemoveTracksRequest {
    public final SavedTrack[] tracks;

    public RemoveTracksRequest(SavedTrack ... tracks) {
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("TracksToRemove ");
        PlayerLoadTask.appendTracks(stringBuilder, this.tracks);
        return stringBuilder.toString();
    }
}
