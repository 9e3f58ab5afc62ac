/*
 * Wraps an untyped result object. Caching is opt-in: the base writeToCache always throws, so
 * subclasses must override it.
 */
package com.lanberen.hlplib.http;

import java.io.DataOutputStream;
import java.io.IOException;

public class HttpResult {

    private final Object mResult;

    public HttpResult(Object result) {
        mResult = result;
    }

    public Object getResult() {
        return mResult;
    }

    public void writeToCache(DataOutputStream out) throws IOException {
        throw new UnsupportedOperationException("Method is not overridden");
    }
}
