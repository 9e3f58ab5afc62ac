/*
 * Player service callback for ListStateFragment that reloads the list when the service reports it
 * is connected, the inner adapter is empty and the list view exists. Emptiness is judged as in
 * updateState: an Expandable with no more items, or a missing or zero-item plain adapter.
 */
package ru.pelraro.mymusic.base;

import android.support.v7.widget.RecyclerView;

import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

class PlayerStateListener2 implements ServiceStatusCallback {

    final ListStateFragment fragment;

    PlayerStateListener2(ListStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceStatus(PlayerService service, boolean connected) {
        final RecyclerView.Adapter adapter = fragment.getBaseAdapter();
        final boolean empty = (adapter instanceof Expandable) ? (!((Expandable) adapter).hasMore()) :
                                      (adapter == null || adapter.getItemCount() == 0);
        if (connected && empty && fragment.recyclerView != null) {
            fragment.reload2();
        }
    }
}
