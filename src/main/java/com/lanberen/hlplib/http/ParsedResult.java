/*
 * Holds a handler's parsed value for HttpExecutor to return and store. The base writeTo always
 * throws UnsupportedOperationException, so serialising requires a subclass override.
 */
package com.lanberen.hlplib.http;

import java.io.DataOutputStream;
import java.io.IOException;

public class ParsedResult {

    private final Object value;

    public ParsedResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        throw new UnsupportedOperationException("Method is not overridden");
    }
}
