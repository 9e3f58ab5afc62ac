/*
 * Receives each saved track, with its playlist id, from forEachTrack.
 */
package ru.pelraro.mymusic.service.player;

public interface SavedTrackVisitor {
    void visit(String playlistId, SavedTrack track);
}
