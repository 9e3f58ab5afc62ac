/*
 * One-shot listener that makes SearchPlaylistsFragment rebuild its local playlist row after the
 * player queue reports a refresh. Clearing loaded lets updateGridDecoration run again, and the
 * listener then removes itself from the queue.
 */
package ru.pelraro.mymusic.screen.search;

import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.player.RefreshListener;

class PlaylistsRefreshListener implements RefreshListener {
    final SearchPlaylistsFragment owner;
    final PlayerController queue;

    PlaylistsRefreshListener(SearchPlaylistsFragment owner, PlayerController queue) {
        this.owner = owner;
        this.queue = queue;
    }

    @Override
    public void onRefreshEvent(final RefreshEvent event) {
        owner.loaded = false;
        owner.updateGridDecoration();
        queue.removeListener(this);
    }
}
