package ru.pelraro.mymusic.base;

/**
 * Abstract. Adds nothing to TrackRecyclerFragment.
 */
public abstract class GenericTracksFragmentNew extends TrackRecyclerFragment {}
