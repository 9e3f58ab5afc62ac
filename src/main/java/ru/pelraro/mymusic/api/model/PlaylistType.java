/*
 * A fixed set of nine playlist kinds that carry no data, so only their identity and declaration
 * order are available.
 */
package ru.pelraro.mymusic.api.model;

public enum PlaylistType {
    SAVED_TRACKS(),
    PHONE_MUSIC(),
    RECOMMENDED(),
    VK_MUSIC_IMPORT_STATE(),
    OK_MUSIC_IMPORT_STATE(),
    VK_MUSIC_STUB(),
    OK_MUSIC_STUB(),
    LICENSED_TRACKS(),
    GENERIC()
}
