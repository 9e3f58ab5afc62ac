/*
 * States returned by the controller's track and playlist download status queries.
 */
package ru.pelraro.mymusic.service.player;

public enum DownloadStatus {
    NONE,
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOADED_LOST
}
