/*
 * Ordered list of player tracks, with a lazily built map from uuid to position for lookups by id.
 * Appends keep the map current when it is already built. Removals and clear drop the map, so the
 * next lookup rebuilds it from the list. shuffled returns a new queue over a shuffled copy and
 * leaves this queue untouched.
 */
package ru.pelraro.mymusic.service.player;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackQueue {
    private final ArrayList<PlayerTrack> tracks;
    // Lazily rebuilt index; an empty map means it has to be rebuilt
    private final Map<String, Integer> indexById;

    public TrackQueue() {
        this(new ArrayList<PlayerTrack>());
    }

    private TrackQueue(ArrayList<PlayerTrack> tracks) {
        this.tracks = tracks;
        this.indexById = new HashMap<String, Integer>();
    }

    public PlayerTrack findById(String id) {
        int index = this.indexOf(id);
        return index >= 0 ? this.tracks.get(index) : null;
    }

    public PlayerTrack get(int index) {
        return index >= 0 && index < this.tracks.size() ? this.tracks.get(index) : null;
    }

    public void add(PlayerTrack playerTrack) {
        this.tracks.add(playerTrack);
        // Updates the map only if it is already built or this is the first track. Adding a single
        // entry to an empty map while earlier tracks exist would leave it non-empty but
        // incomplete, and indexOf would then never rebuild it.
        if (!this.indexById.isEmpty() || this.tracks.size() == 1) {
            this.indexById.put(playerTrack.uuid, this.tracks.size() - 1);
        }
    }

    public void addAll(Collection<PlayerTrack> collection) {
        for (PlayerTrack playerTrack : collection) {
            this.add(playerTrack);
        }
    }

    public PlayerTrack removeById(String id) {
        int index = this.indexOf(id);
        PlayerTrack playerTrack = null;
        if (index >= 0) {
            // Removing shifts all later positions, so the map is dropped rather than patched.
            playerTrack = this.tracks.remove(index);
            this.invalidateIndex();
        }
        return playerTrack;
    }

    public void clear() {
        this.tracks.clear();
        this.invalidateIndex();
    }

    public PlayerTrack first() {
        return this.tracks.isEmpty() ? null : this.tracks.get(0);
    }

    public PlayerTrack last() {
        return this.tracks.isEmpty() ? null : this.tracks.get(this.tracks.size() - 1);
    }

    public PlayerTrack next(String id) {
        int index = this.indexOf(id);
        // The last track and unknown ids have no next; for example, in a queue of 3, index 2
        // yields null.
        return index >= 0 && index < this.tracks.size() - 1 ? this.tracks.get(index + 1) : null;
    }

    public PlayerTrack previous(String id) {
        int index = this.indexOf(id);
        // Index 0 and unknown ids, which give -1, both yield null.
        return index > 0 ? this.tracks.get(index - 1) : null;
    }

    public int size() {
        return this.tracks.size();
    }

    public boolean isEmpty() {
        return this.tracks.isEmpty();
    }

    public List<PlayerTrack> asList() {
        // Read-only view; later changes to this queue show through it.
        return Collections.unmodifiableList(this.tracks);
    }

    // Shuffles a copy of the queue, moving the given ids to the front in their order
    public TrackQueue shuffled(Collection<String> collection) {
        ArrayList<PlayerTrack> shuffledTracks = new ArrayList<PlayerTrack>(this.tracks);
        Collections.shuffle(shuffledTracks);
        if (collection != null) {
            int frontIndex = 0;
            // Each listed id is swapped into the next front slot at its first match, and ids that
            // are not found use no slot. For example, ids b, x, c put b at 0 and c at 1.
            for (String id : collection) {
                int index = 0;
                while (index < shuffledTracks.size()) {
                    if (TextUtils.equals(id, shuffledTracks.get(index).uuid)) {
                        int target = frontIndex++;
                        Collections.swap(shuffledTracks, index, target);
                        break;
                    }
                    ++index;
                }
            }
        }
        // The new queue starts with its own empty index, built on its first lookup.
        return new TrackQueue(shuffledTracks);
    }

    public void replaceTracks(Map<String, PlayerTrack> map) {
        for (int index = 0; index < this.tracks.size(); ++index) {
            PlayerTrack playerTrack = this.tracks.get(index);
            // Tracks are matched by getId() rather than by the uuid the index uses, and the index
            // is left as it is.
            PlayerTrack replacement = map.get(playerTrack.getId());
            if (replacement == null) continue;
            this.tracks.set(index, replacement);
        }
    }

    public int indexOf(String id) {
        // Rebuilds whenever the map is empty, which for an empty queue means on every call. With
        // duplicate uuids, the highest index wins, here and in add.
        if (this.indexById.isEmpty()) {
            for (int index = 0; index < this.tracks.size(); ++index) {
                this.indexById.put(this.tracks.get(index).uuid, index);
            }
        }
        Integer index = this.indexById.get(id);
        return index == null ? -1 : index;
    }

    private void invalidateIndex() {
        this.indexById.clear();
    }
}
