package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.service.player.PlayerIntents;

/**
 * The sleep timer task that MusicApp.setTimerDeadline posts: when the deadline passes, playback
 * is stopped.
 */
final class MusicAppStarter implements Runnable {
    private static final MusicAppStarter instance = new MusicAppStarter();

    static MusicAppStarter getInstance() {
        return instance;
    }

    @Override
    public void run() {
        PlayerIntents.startStop(MusicApp.getInstance());
    }
}
