/*
 * Checked exception that carries a last-modified string and an integer ttl, so a caller can read
 * both where it is caught.
 */
package com.lanberen.hlplib.http;

public class NotModifiedException extends Exception {

    private final String mLastModified;

    private final int mTtl;

    public NotModifiedException(String lastModified, int ttl) {
        mLastModified = lastModified;
        mTtl = ttl;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public int getTtl() {
        return mTtl;
    }
}
