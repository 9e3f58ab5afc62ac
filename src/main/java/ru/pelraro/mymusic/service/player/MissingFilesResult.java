/*
 * Pair of maps passed from MissingFilesLoadTask's background step to its post-execute step: saved
 * tracks per playlist and missing track ids per playlist.
 */
package ru.pelraro.mymusic.service.player;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class MissingFilesResult {
    public final Map<String, ArrayList<SavedTrack>> playlists;
    public final Map<String, Set<String>> missingByPlaylist;

    public MissingFilesResult(Map<String, ArrayList<SavedTrack>> playlists, Map<String, Set<String>> missingByPlaylist) {
        this.playlists = playlists;
        this.missingByPlaylist = missingByPlaylist;
    }
}
