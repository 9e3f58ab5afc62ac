package com.lanberen.hlplib.http;

/**
 * Signals that a request should not be retried.
 */
public class DoNotRetryException extends Exception {
    public DoNotRetryException() {
    }

    /**
     * Keeps the failure that made retrying pointless as the cause.
     */
    public DoNotRetryException(Throwable e) {
        super(e);
    }
}
