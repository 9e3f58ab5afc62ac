package ru.pelraro.mymusic.service.player.proxy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Lets one proxy thread at a time write a cache file; lock waits while another thread holds it.
 * A thread interrupted while waiting goes on without the lock.
 */
final class LockFile {
    private static final Set<File> LOCKED = new HashSet<File>();
    private final File file;

    private LockFile(File file) {
        this.file = file;
    }

    static LockFile lock(File file) {
        synchronized (LOCKED) {
            while (LOCKED.contains(file)) {
                try {
                    LOCKED.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return new LockFile(null);
                }
            }
            LOCKED.add(file);
        }
        return new LockFile(file);
    }

    void unlock() {
        if (file != null) {
            synchronized (LOCKED) {
                LOCKED.remove(file);
                LOCKED.notifyAll();
            }
        }
    }
}
