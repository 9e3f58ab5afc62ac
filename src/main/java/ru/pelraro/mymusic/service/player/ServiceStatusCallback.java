/*
 * Callback reporting a PlayerService together with a connected flag.
 */
package ru.pelraro.mymusic.service.player;

public interface ServiceStatusCallback {
    void onServiceStatus(PlayerService playerService, boolean connected);
}
