/*
 * One-shot value hand-off between threads. The first set stores a value and wakes every waiter,
 * and get blocks until that happens or a timeout passes. A volatile flag lets both sides skip the
 * lock once the value is present.
 */
package com.lanberen.hlplib.threading;

import android.os.SystemClock;

public class DataWait {
    private Object mData;
    /**
     * mData is written before this volatile flag is set, so a thread that sees the flag as true
     * also sees the data.
     */
    private volatile boolean mDataSet;

    public DataWait() {
    }

    /**
     * A positive timeout returns null if no value arrives in time; zero or less waits
     * indefinitely. The loops re-check the flag to cope with spurious wakeups.
     */
    public Object get(long timeout) throws InterruptedException {
        long deadline;
        if (!this.mDataSet) {
            if (timeout > 0L) {
                deadline = SystemClock.uptimeMillis() + timeout;

                synchronized (this) {
                    while (!this.mDataSet) {
                        long now = SystemClock.uptimeMillis();
                        if (now >= deadline) {
                            break;
                        }

                        // Waits only for the time left. Example: with a timeout of 500 and an
                        // early wakeup at 200 ms, the next wait is about 300 ms.
                        this.wait(deadline - now);
                    }

                    return this.mDataSet ? this.mData : null;
                }
            }

            synchronized (this) {
                while (!this.mDataSet) {
                    this.wait();
                }
            }
        }

        return this.mData;
    }

    public Object get() throws InterruptedException {
        return this.get(0L);
    }

    // Keeps waiting through interrupts and restores the interrupt flag before returning
    public Object getNoInterrupt(long timeout) {
        long deadline;
        if (timeout > 0L) {
            deadline = SystemClock.uptimeMillis() + timeout;
        } else {
            deadline = 0L;
        }

        boolean interrupted = false;

        try {
            while (true) {
                try {
                    // The deadline is fixed once, so after an interrupt get restarts with only the
                    // time left, never a fresh timeout.
                    long remaining = deadline - SystemClock.uptimeMillis();
                    if (deadline > 0L && remaining <= 0L) {
                        return this.mDataSet ? this.mData : null;
                    }
                    return this.get(deadline > 0L ? remaining : 0L);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public Object getNoInterrupt() {
        return this.getNoInterrupt(0L);
    }

    public void set(Object data) {
        // Later calls are ignored, so the first value wins. The second check under the lock keeps
        // two racing setters from both storing.
        if (!this.mDataSet) {
            synchronized (this) {
                if (!this.mDataSet) {
                    this.mData = data;
                    this.mDataSet = true;
                    this.notifyAll();
                }

            }
        }
    }
}
