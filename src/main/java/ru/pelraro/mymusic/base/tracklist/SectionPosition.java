package ru.pelraro.mymusic.base.tracklist;

/**
 * Position of adapter's item in a group.
 */
public enum SectionPosition {

    /**
     * A group with a single item has no constant of its own.
     */
    FIRST, LAST, MIDDLE;
}
