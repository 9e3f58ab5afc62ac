package ru.pelraro.mymusic.base.adapter;

/**
 * ADD shows the add button. DOWNLOAD and NONE hide it, and NONE also hides the more button.
 */
public enum TrackAdapterNew$TrackAction {
    ADD,
    DOWNLOAD,
    NONE
}
