/*
 * Mutable box whose volatile field makes writes visible across threads.
 */
package com.lanberen.hlplib.utils;

public class ObjectHolder {
    public volatile Object value;

    public ObjectHolder() {
    }

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
