/*
 * A checked exception with no message or cause.
 */
package com.lanberen.hlplib.http;

public class CacheNotFoundException extends Exception {

    public CacheNotFoundException() {
    }

}
