package ru.pelraro.mymusic.base;

@Deprecated
public abstract class GenericTracksFragment extends TrackListFragment {}
