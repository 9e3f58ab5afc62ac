/*
 * For each listener the dispatcher hands it, calls onEvent on the listener as a
 * PlayerEventListener and ignores the player and payload arguments.
 */
package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.utils.observer.ValueDispatcher;

final class ListenerNotifier extends ValueDispatcher {
    ListenerNotifier() {
    }

    @Override // ru.pelraro.mymusic.utils.observer.ValueDispatcher
    protected void notifyListener(Object listener, Object player, Object payload) {
        ((PlayerEventListener) listener).onEvent();
    }
}
