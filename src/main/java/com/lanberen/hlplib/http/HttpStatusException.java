/*
 * IOException that carries the HTTP status code of a failed response next to its message.
 */
package com.lanberen.hlplib.http;

import java.io.IOException;

public class HttpStatusException extends IOException {

    private final int statusCode;

    public HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
