/*
 * Reloads a state fragment when the player service reports a connection while the fragment shows
 * the NO_CONNECTION state; in any other state the callback is ignored.
 */
package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

class StateNetworkListener implements ServiceStatusCallback {
    final StateViewFragment fragment;

    StateNetworkListener(StateViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceStatus(PlayerService playerService, boolean isConnected) {
        if (fragment.state == ViewState.NO_CONNECTION && isConnected) {
            fragment.reload();
        }
    }
}
