package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.utils.observer.ValueDispatcher;

final class ListenerNotifier extends ValueDispatcher<PlayerEventListener, OfflineLimitTracker, Void> {
    ListenerNotifier() {
    }

    @Override // ru.pelraro.mymusic.utils.observer.ValueDispatcher
    protected void notifyListener(PlayerEventListener listener, OfflineLimitTracker player, Void payload) {
        listener.onEvent();
    }
}
