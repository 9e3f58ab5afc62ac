/*
 * Single-method callback that takes one RefreshEvent value.
 */
package ru.pelraro.mymusic.service.player;

public interface RefreshListener {
    void onRefreshEvent(RefreshEvent event);
}
