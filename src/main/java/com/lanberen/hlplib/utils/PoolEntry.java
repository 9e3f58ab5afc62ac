/*
 * Base pool entry; timestamp holds the uptime at which obtain last issued it.
 */
package com.lanberen.hlplib.utils;

public class PoolEntry {
    public long timestamp;

    protected PoolEntry() {
    }
}
