/*
 * Keeps the sum of long samples added within the last maxAgeMillis; expired entries are subtracted
 * when obtain evicts them.
 */
package com.lanberen.hlplib.utils;

public class LongWindowSum extends TimedObjectPool {
    private long sum;

    public LongWindowSum(long maxAgeMillis) {
        super(maxAgeMillis);
    }

    @Override
    protected void recycle(PoolEntry entry) {
        this.removeEntry((LongPoolEntry) entry);
    }

    protected LongPoolEntry newEntry() {
        return new LongPoolEntry();
    }

    @Override
    protected PoolEntry createEntry() {
        return this.newEntry();
    }

    protected void removeEntry(LongPoolEntry entry) {
        this.sum -= entry.value;
    }

    /**
     * Eviction runs before the new sample is added, so the returned sum covers only the current
     * window.
     */
    public long addSample(long sample) {
        ((LongPoolEntry)this.obtain()).value = sample;
        return this.sum += sample;
    }
}
