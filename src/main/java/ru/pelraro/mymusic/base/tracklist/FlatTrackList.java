/*
 * Presents the tracks of all groups in a GroupedTrackAdapter as one read-only List, in group order
 * and then track order within each group. It holds the adapter rather than a copy, so each read
 * walks adapter.groups as it is at that moment and reflects a later setGroups at once. Reads such
 * as get, indexOf and contains walk the groups with a running offset; every method that would
 * change the list throws IllegalStateException.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.fluent.FluentStream;

class FlatTrackList implements List {
    final GroupedTrackAdapter adapter;

    FlatTrackList(GroupedTrackAdapter adapter) {
        this.adapter = adapter;
    }

    static int groupTrackCount(TrackGroup g) {
        return g.tracks.size();
    }

    public void addTrack(int location, MusicTrack object) {
        throw new IllegalStateException();
    }

    public boolean addTrack(MusicTrack object) {
        throw new IllegalStateException();
    }

    @Override
    public void add(int location, Object object) {
        // The cast runs first, so an argument that is not a MusicTrack fails with
        // ClassCastException before addTrack throws.
        addTrack(location, (MusicTrack) object);
    }

    public boolean add(Object object) {
        return addTrack((MusicTrack) object);
    }

    public boolean addAll(int location, Collection collection) {
        throw new IllegalStateException();
    }

    public boolean addAll(Collection collection) {
        throw new IllegalStateException();
    }

    public void clear() {
        throw new IllegalStateException();
    }

    public boolean contains(Object object) {
        for (TrackGroup g : adapter.groups) {
            for (Object track : g.tracks) {
                // Each stored element is cast to MusicTrack, so a group holding other objects
                // fails here with ClassCastException.
                if (((MusicTrack) track).equals(object)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An empty collection gives true; each element costs a full scan of all groups.
     */
    public boolean containsAll(Collection collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subtracts each group's size until location falls inside a group: with groups of 3 and 2
     * tracks, location 4 becomes 1 in the second group. If it passes every group, the message
     * carries the reduced location, not the one requested.
     */
    public MusicTrack getTrack(int location) {
        for (TrackGroup g : adapter.groups) {
            if (location < g.tracks.size()) {
                return (MusicTrack) g.tracks.get(location);
            }
            location -= g.tracks.size();
        }
        throw new IndexOutOfBoundsException("location: " + location
                + ", data: " + FluentStream.ofArray(adapter.groups).toString());
    }

    /**
     * Returns the group's own tracks list, as do the other static helpers here.
     */
    static Iterable groupTrackIterable(TrackGroup g) {
        return g.tracks;
    }

    public int indexOf(Object object) {
        // The counter runs across groups, so the result is the flat index of the first equal
        // track, or -1 when none matches.
        int index = 0;
        for (TrackGroup g : adapter.groups) {
            for (MusicTrack track : (ArrayList<MusicTrack>) g.tracks) {
                if (track.equals(object)) {
                    return index;
                }
                index++;
            }
        }

        return -1;
    }

    public boolean isEmpty() {
        // True when there are no groups or every group's track list is empty.
        for (TrackGroup g : adapter.groups) {
            if (!g.tracks.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public Iterator iterator() {
        // Built per call through FluentStream over the groups current at that time, using a
        // flatMap mapper.
        return FluentStream.ofArray(adapter.groups)
                .flatMap(ObjectFunctionMapperC.getInstance())
                .passThrough()
                .iterator();
    }

    public int lastIndexOf(Object object) {
        throw new IllegalStateException();
    }

    public ListIterator listIterator() {
        throw new IllegalStateException();
    }

    @NonNull
    public ListIterator listIterator(int location) {
        throw new IllegalStateException();
    }

    public MusicTrack removeTrack(int location) {
        throw new IllegalStateException();
    }

    public Object remove(int location) {
        return removeTrack(location);
    }

    public boolean remove(Object object) {
        throw new IllegalStateException();
    }

    public boolean removeAll(Collection collection) {
        throw new IllegalStateException();
    }

    public boolean retainAll(Collection collection) {
        throw new IllegalStateException();
    }

    public MusicTrack setTrack(int location, MusicTrack object) {
        throw new IllegalStateException();
    }

    public Object set(int location, Object object) {
        return setTrack(location, (MusicTrack) object);
    }

    public int size() {
        // Recomputed on every call from the current groups array.
        return FluentStream.ofArray(adapter.groups).sumOf(IntFunctionMapperB.getInstance());
    }

    @Override
    @NonNull
    public List subList(int start, int end) {
        // Takes end - start elements after skipping start from the flat-mapped groups.
        return FluentStream.ofArray(adapter.groups)
                .flatMap(ObjectFunctionMapperA.getInstance())
                .skip(start)
                .take(end - start)
                .passThrough()
                .toList();
    }

    static Iterable groupTrackSequence(TrackGroup g) {
        return g.tracks;
    }

    static Iterable groupTrackList(TrackGroup g) {
        return g.tracks;
    }

    @NonNull
    public Object[] toArray() {
        return FluentStream.ofArray(adapter.groups)
                .flatMap(ObjectFunctionMapperD.getInstance())
                .toList()
                .toArray();
    }

    static Iterable groupTrackCollection(TrackGroup g) {
        return g.tracks;
    }

    @NonNull
    public Object[] toArray(Object[] array) {
        return FluentStream.ofArray(adapter.groups)
                .flatMap(ObjectFunctionMapperE.getInstance())
                .toList()
                .toArray(array);
    }

    public Object get(int location) {
        return getTrack(location);
    }
}
