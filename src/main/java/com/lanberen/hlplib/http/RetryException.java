/*
 * Unchecked signal from a ResponseHandler that makes HttpExecutor re-execute the request.
 */
package com.lanberen.hlplib.http;

public class RetryException extends RuntimeException {

    public RetryException() {
    }
}
