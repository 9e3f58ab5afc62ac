/*
 * IOException that also records an integer status code, so handlers that catch IOException can
 * still read the code.
 */
package com.lanberen.hlplib.http;

import java.io.IOException;

public class ResponseException extends IOException {

    private final int mStatusCode;

    public ResponseException(String detailMessage, int statusCode) {
        super(detailMessage);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
