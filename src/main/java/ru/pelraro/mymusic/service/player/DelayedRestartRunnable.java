/*
 * Runnable that, when run, calls PlayerService.refreshState for the captured service with false as
 * its flag.
 */
package ru.pelraro.mymusic.service.player;

class DelayedRestartRunnable implements Runnable {
    final PlayerService service;

    DelayedRestartRunnable(PlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PlayerService.refreshState(this.service, false);
    }
}
