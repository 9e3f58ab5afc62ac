/*
 * Creates a shared ReferenceQueue on the first call to getQueue, together with one daemon thread
 * that waits on it and calls onCleanup for each reference removed.
 */
package com.lanberen.hlplib.utils;

import java.lang.ref.ReferenceQueue;

public class CleanupReferenceDaemon extends Thread {
    private static ReferenceQueue sQueue;

    public static synchronized ReferenceQueue getQueue() {
        if (sQueue == null) {
            sQueue = new ReferenceQueue();
            CleanupReferenceDaemon cleanupDaemon = new CleanupReferenceDaemon();
            cleanupDaemon.setName("CleanupReferenceDaemon");
            cleanupDaemon.setDaemon(true);
            cleanupDaemon.start();
        }
        return sQueue;
    }

    @SuppressWarnings("deprecation")
    public void run() {
        super.run();
        while (!isInterrupted()) {
            // References registered with this queue must implement CleanupReference for the cast
            // to work; an interrupt while waiting sets the flag again, which ends the loop.
            try {
                ((CleanupReference) sQueue.remove()).onCleanup();
            } catch (InterruptedException ie) {
                interrupt();
            }
        }
    }
}
