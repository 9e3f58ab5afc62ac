/*
 * Implemented by tab fragments that the FAB click can ask to reload.
 */
package ru.pelraro.mymusic.screen.music;

public interface Refreshable {
    void refresh2();
}
