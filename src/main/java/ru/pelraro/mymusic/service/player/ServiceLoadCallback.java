/*
 * Single-method callback through which onLoaded reaches the coordinator implementing it.
 */
package ru.pelraro.mymusic.service.player;

interface ServiceLoadCallback {
    void onLoaded();
}
