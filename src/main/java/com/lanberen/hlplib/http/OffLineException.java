/*
 * IOException subtype, so existing IOException handlers also catch it. Its four constructors
 * mirror those of IOException.
 */
package com.lanberen.hlplib.http;

import java.io.IOException;

public class OffLineException extends IOException {

    public OffLineException() {
    }

    public OffLineException(String detailMessage) {
        super(detailMessage);
    }

    public OffLineException(String message, Throwable cause) {
        super(message, cause);
    }

    public OffLineException(Throwable cause) {
        super(cause);
    }
}
