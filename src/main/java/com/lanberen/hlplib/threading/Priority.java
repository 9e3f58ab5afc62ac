/*
 * Five ordered priority levels, HIGHEST first, with VALUES holding the values() array.
 */
package com.lanberen.hlplib.threading;

public enum Priority {
    HIGHEST,
    HIGH,
    MEDIUM,
    LOW,
    LOWEST;

    public static final Priority[] VALUES = values();

    private Priority() {
    }

}
