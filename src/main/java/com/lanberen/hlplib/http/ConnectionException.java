/*
 * Checked IOException signalling a missing connection; HttpExecutor throws it with "No connection"
 * when the device is offline and nothing usable is cached.
 */
package com.lanberen.hlplib.http;

import java.io.IOException;

public class ConnectionException extends IOException {

    public ConnectionException() {
    }

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
