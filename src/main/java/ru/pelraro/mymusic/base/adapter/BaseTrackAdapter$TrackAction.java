package ru.pelraro.mymusic.base.adapter;

/**
 * ADD shows the row's add button. DOWNLOAD hides it and moves add to the overflow menu.
 */
public enum BaseTrackAdapter$TrackAction {
    ADD, DOWNLOAD
}
