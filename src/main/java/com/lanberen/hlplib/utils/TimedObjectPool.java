/*
 * Reuses timestamped entries for a sliding time window. obtain takes entries older than
 * maxAgeMillis off the head of the active list, passes each to recycle and keeps it for reuse. It
 * then reissues a spare entry, or a new one, stamped with the current uptime.
 */
package com.lanberen.hlplib.utils;

import android.os.SystemClock;

import java.util.LinkedList;

public abstract class TimedObjectPool {

    private final long maxAgeMillis;
    private final LinkedList activeEntries;
    private final LinkedList expiredEntries;

    @SuppressWarnings("unchecked")
    public TimedObjectPool(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
        this.activeEntries = new LinkedList();
        this.expiredEntries = new LinkedList();
    }

    /**
     * Stale entries still count until the next obtain evicts them.
     */
    public int size() {
        return this.activeEntries.size();
    }

    protected abstract void recycle(PoolEntry entry);

    protected abstract PoolEntry createEntry();

    @SuppressWarnings("unchecked")
    protected PoolEntry obtain() {
        long time = SystemClock.uptimeMillis();
        long limit = time - this.maxAgeMillis;

        // Entries are appended with non-decreasing uptime, so the list stays in time order and the
        // scan stops at the first entry not older than the limit. An entry exactly maxAgeMillis
        // old is kept.
        for (PoolEntry entry = (PoolEntry) this.activeEntries.peek(); entry != null && entry.timestamp < limit; entry = (PoolEntry) this.activeEntries.peek()) {
            this.activeEntries.poll();
            this.expiredEntries.add(entry);
            this.recycle(entry);
        }

        PoolEntry result = (PoolEntry) this.expiredEntries.poll();

        if (result == null)
            result = this.createEntry();

        result.timestamp = time;
        this.activeEntries.add(result);

        return result;
    }
}
