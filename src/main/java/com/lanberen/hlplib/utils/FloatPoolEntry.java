/*
 * A timed pool entry that carries one float sample value.
 */
package com.lanberen.hlplib.utils;

public class FloatPoolEntry extends PoolEntry {
    public float value;

    protected FloatPoolEntry() {
    }
}
