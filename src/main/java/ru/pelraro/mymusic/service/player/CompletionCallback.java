/*
 * Callback run after the missing-files load has been applied to the player.
 */
package ru.pelraro.mymusic.service.player;

interface CompletionCallback {
    public void onComplete();
}
