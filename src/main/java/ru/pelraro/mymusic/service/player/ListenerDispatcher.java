package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.utils.observer.ValueNotifier;

/**
 * Delivers each fired RefreshEvent to the registered RefreshListeners.
 */
class ListenerDispatcher extends ValueNotifier<RefreshListener, PlayerController, RefreshEvent> {
	final PlayerController owner;

	ListenerDispatcher(PlayerController owner, PlayerController listener) {
		super(listener);
		this.owner = owner;
	}

	@Override
	protected void notifyListener(RefreshListener listener, PlayerController controller, RefreshEvent event) {
		listener.onRefreshEvent(event);
	}
}
