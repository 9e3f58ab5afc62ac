/*
 * Reloads the list when the player service reports a connection while the list fragment has bound
 * views but no content. Content counts as missing when an Expandable adapter has no more items, or
 * when the adapter is null or empty.
 */
package ru.pelraro.mymusic.base;

import android.widget.ListAdapter;

import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

class PlayerCallbackListener implements ServiceStatusCallback {
    final LegacyListFragment fragment;

    PlayerCallbackListener(LegacyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceStatus(PlayerService playerService, boolean isConnected) {
        ListAdapter adapter = this.fragment.getAdapter();
        boolean isEmpty = adapter instanceof Expandable ? !((Expandable) adapter).hasMore() : adapter == null || adapter.isEmpty();
        if (isConnected && isEmpty && this.fragment.listView != null) {
            this.fragment.reloadList();
        }
    }
}
