/*
 * Dispatcher that turns each generic notification into ServiceStatusCallback.onServiceStatus,
 * taking the first value as the service and the second as the connected flag.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.utils.observer.ValueDispatcher;

final class ServiceCallbackInvoker extends ValueDispatcher {
    @Override
    protected void notifyListener(Object listener, Object value1, Object value2) {
        notifyServiceStatus((ServiceStatusCallback) listener, (PlayerService) value1, (Boolean) value2);
    }

    /**
     * connected must be non-null, since it is unboxed when passed on.
     */
    protected void notifyServiceStatus(ServiceStatusCallback listener, PlayerService service, Boolean connected) {
        listener.onServiceStatus(service, connected);
    }
}
