/*
 * A timed pool entry that carries one long sample value.
 */
package com.lanberen.hlplib.utils;

public class LongPoolEntry extends PoolEntry {
    public long value;

    protected LongPoolEntry() {
    }
}
