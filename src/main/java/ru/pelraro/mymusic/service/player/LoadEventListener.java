/*
 * Refresh listener that rebuilds the service notification once loading or refreshing finishes.
 */
package ru.pelraro.mymusic.service.player;

class LoadEventListener implements RefreshListener {
    final PlayerService service;

    LoadEventListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        switch (event) {
            case LOADING_COMPLETE:
            case REFRESH_COMPLETE:
                // Another load may still be running when this event arrives, so the notification
                // is only updated once the refresher reports nothing loading; every other event is
                // ignored.
                if (!this.service.refresher.getListeners().isLoading()) {
                    this.service.updateNotification();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
