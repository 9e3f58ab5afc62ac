/*
 * Callback with no arguments, called when OfflineLimitTracker dispatches an event.
 */
package ru.pelraro.mymusic.base;

public interface PlayerEventListener {
    void onEvent();
}
