/*
 * Strips already known tracks from the fetched playlist groups before PlaylistsLoadTask downloads
 * them; that task posts it to the main looper. For each group, every track whose mid is in the
 * owner's tracksByPlaylist set for that group's key is removed. Groups left with no tracks are
 * then dropped from the collection.
 */
package ru.pelraro.mymusic.service.player;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import ru.pelraro.mymusic.api.model.MusicTrack;

class ExcludeTracksCallable
implements Callable<Void> {
    final PlaylistsLoadTask owner;
    /**
     * Raw collection of PlaylistTracks; removal needs an iterator that supports remove, as the
     * LinkedList built by PlaylistsLoadTask has.
     */
    final Collection playlistGroups;

    ExcludeTracksCallable(PlaylistsLoadTask playlistsLoadTask, Collection collection) {
        this.owner = playlistsLoadTask;
        this.playlistGroups = collection;
    }

    @Override
    public Void call() {
        return this.removeExcludedTracks();
    }

    // Removes known tracks from each group and drops groups left empty
    public Void removeExcludedTracks() {
        Iterator iterator = this.playlistGroups.iterator();
        while (iterator.hasNext()) {
            PlaylistTracks playlistTracks = (PlaylistTracks)iterator.next();
            // A null set means no tracks are known for this playlist, so the group stays whole and
            // is dropped only if it was already empty.
            Set<String> trackIds = this.owner.tracksByPlaylist.get(playlistTracks.key);
            if (trackIds != null) {
                Iterator<MusicTrack> trackIterator = playlistTracks.tracks.iterator();
                while (trackIterator.hasNext()) {
                    MusicTrack musicTrack = trackIterator.next();
                    if (!trackIds.contains(musicTrack.mid)) continue;
                    trackIterator.remove();
                }
            }
            if (!playlistTracks.tracks.isEmpty()) continue;
            iterator.remove();
        }
        return null;
    }
}
