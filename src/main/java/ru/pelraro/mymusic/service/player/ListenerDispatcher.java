/*
 * Fans refresh events out to registered listeners: the notifier base passes each listener and
 * event to notifyListener, which casts them to RefreshListener and RefreshEvent.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.utils.observer.ValueNotifier;

class ListenerDispatcher extends ValueNotifier {
	final PlayerController owner;

	ListenerDispatcher(PlayerController owner, PlayerController listener) {
		super(listener);
		this.owner = owner;
	}

	@Override
	protected void notifyListener(Object listener, Object controller, Object event) {
		((RefreshListener) listener).onRefreshEvent((RefreshEvent) event);
	}
}
