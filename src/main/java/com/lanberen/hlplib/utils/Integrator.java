/*
 * Keeps a sliding window of timestamped entries covering the last timeDelta milliseconds of
 * SystemClock.uptimeMillis. Each addValue call first expires old entries from the head, calling
 * onValueRemoved on each so subclasses can undo its effect. It then reuses an expired object, or
 * asks onCreateValue for a new one, and appends it stamped with the current time.
 */
package com.lanberen.hlplib.utils;

import android.os.SystemClock;

import java.util.LinkedList;

public abstract class Integrator {

    private final long timeDelta;
    private final LinkedList values;
    private final LinkedList recycled;

    public Integrator(long timeDelta) {
        this.timeDelta = timeDelta;

        values = new LinkedList();
        recycled = new LinkedList();
    }

    public int getCount() {
        return values.size();
    }

    protected Value addValue() {
        long time = SystemClock.uptimeMillis();
        // Entries stamped strictly before this cutoff expire: with timeDelta 1000 at time 5000, an
        // entry at 3999 goes and one at 4000 stays.
        long delta = time - timeDelta;
        Value value = (Value) values.peek();
        // Entries are appended with non-decreasing uptime, so scanning can stop at the first entry
        // that has not expired.
        while (value != null && value.time < delta) {
            values.poll();
            recycled.add(value);
            onValueRemoved(value);
            value = (Value) values.peek();
        }
        // reuse an expired value if one is available
        value = (Value) recycled.poll();
        if (value == null) {
            value = onCreateValue();
        }
        // Only the time is reset, so a recycled object still holds its old payload until the
        // caller overwrites it.
        value.time = time;
        values.add(value);
        return value;
    }

    protected abstract Value onCreateValue();

    protected abstract void onValueRemoved(Value value);

    public static class Value {
        public long time;

        protected Value() {
        }
    }
}
