/*
 * Keeps the sum of float samples added within the last maxAgeMillis, subtracting each sample when
 * TimedObjectPool expires its entry.
 */
package com.lanberen.hlplib.utils;

public class FloatWindowSum extends TimedObjectPool {
    private float sum;

    public FloatWindowSum(long maxAgeMillis) {
        super(maxAgeMillis);
    }

    @Override
    protected void recycle(PoolEntry entry) {
        this.removeEntry((FloatPoolEntry) entry);
    }

    protected FloatPoolEntry newEntry() {
        return new FloatPoolEntry();
    }

    @Override
    protected PoolEntry createEntry() {
        return this.newEntry();
    }

    protected void removeEntry(FloatPoolEntry entry) {
        this.sum -= entry.value;
    }

    /**
     * obtain expires old entries first. With a 1000 ms window, adding 2 at 0 ms, 3 at 500 ms and 4
     * at 1200 ms returns 2, 5, then 7.
     */
    public float addSample(float sample) {
        ((FloatPoolEntry)this.obtain()).value = sample;
        return this.sum += sample;
    }
}
