/*
 * Lazily creates one shared ReferenceQueue and a daemon thread that blocks on it, calling cleanup
 * on each reference removed. Every reference registered with this queue must implement Cleanable.
 */
package com.lanberen.hlplib.utils;

import java.lang.ref.ReferenceQueue;

public class ReferenceCleaner extends Thread {

    private static ReferenceQueue queue;

    public static synchronized ReferenceQueue getQueue() {
        if (queue == null) {
            queue = new ReferenceQueue();
            Thread cleaner = new ReferenceCleaner();
            cleaner.setName("CleanupReferenceDaemon");
            cleaner.setDaemon(true);
            cleaner.start();
        }
        return queue;
    }

    @Override
    public void run() {
        super.run();
        while (!isInterrupted()) {
            try {
                Cleanable reference = (Cleanable) queue.remove();
                reference.cleanup();
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag, which the exception cleared, so the loop condition
                // ends the thread.
                interrupt();
            }
        }
    }
}
