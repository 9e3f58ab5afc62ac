/*
 * Status callback that passes its CountDownLatch together with each service status report to
 * PlayerService.applyLatch. Instances come from create, since the constructor is private.
 */
package ru.pelraro.mymusic.service.player;

import java.util.concurrent.CountDownLatch;

final class ServiceLatchCallback implements ServiceStatusCallback {
    private final CountDownLatch latch;

    private ServiceLatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onServiceStatus(PlayerService service, boolean connected) {
        PlayerService.applyLatch(latch, service, connected);
    }

    public static ServiceStatusCallback create(CountDownLatch latch) {
        return new ServiceLatchCallback(latch);
    }

    private static ServiceStatusCallback newInstance(CountDownLatch latch) {
        return new ServiceLatchCallback(latch);
    }
}
