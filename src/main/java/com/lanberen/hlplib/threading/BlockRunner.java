/*
 * Runs a Callable on a Handler's thread and blocks the caller until it returns, yielding its
 * value, or null if it threw.
 */
package com.lanberen.hlplib.threading;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class BlockRunner {

    private BlockRunner() {
    }

    /**
     * The caller must not be the handler's own thread, because the posted runnable could not run
     * while this call waits. Interrupts do not end the wait.
     */
    public static Object run(Handler handler, final Callable callable) {
        final DataWait wait = new DataWait();
        handler.post(new Runnable() {
            public void run() {
                try {
                    wait.set(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                    wait.set(null);
                }

            }
        });
        return wait.getNoInterrupt();
    }
}
