package ru.pelraro.mymusic.service.player;

/**
 * Told when the licensed tracks kept for offline listening change.
 */
public interface ReloadListener {
    void onReload();
}
