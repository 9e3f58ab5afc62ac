/*
 * Holds tracks queued for saving; toString prints a TracksToSave label followed by the tracks as
 * formatted by PlayerLoadTask.appendTracks.
 */
package ru.pelraro.mymusic.service.player;

class SaveTracksRequest {
    public final SavedTrack[] tracks;

    public SaveTracksRequest(SavedTrack ... tracks) {
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("TracksToSave ");
        PlayerLoadTask.appendTracks(stringBuilder, this.tracks);
        return stringBuilder.toString();
    }
}
