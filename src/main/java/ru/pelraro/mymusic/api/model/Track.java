package ru.pelraro.mymusic.api.model;

/**
 * A track of a list, as the older screens name the element type of track lists (every MusicTrack).
 */
public interface Track {
}
