package ru.pelraro.mymusic.base.tracklist;

/**
 * Actions on a list item.
 */
public enum ItemAction {

    ADD, DOWNLOAD, DELETE, NONE;
}
