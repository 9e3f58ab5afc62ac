/*
 * Five priority levels from HIGHEST to LOWEST; VALUES holds the values() array once.
 */
package com.lanberen.hlplib.task;

public enum Priority {
    HIGHEST, HIGH, MEDIUM, LOW, LOWEST;
    public static final Priority[] VALUES = values();
}
