/*
 * RequestEntity decorator that reports upload progress: encoding, length and type come from the
 * wrapped entity, and writeTo wraps the target stream in a ProgressOutputStream that uses the
 * content length as its total and this object's listener set. Adding or removing a listener locks
 * that same set, so such changes wait for any report in progress.
 */
package com.lanberen.hlplib.http;

import com.lanberen.hlplib.http.entity.RequestEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class ProgressStream implements RequestEntity {
    private final RequestEntity source;
    final Set listeners;

    public ProgressStream(RequestEntity source) {
        this.source = source;
        listeners = new HashSet();
    }

    @Override
    public String getContentEncoding() {
        return source.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return source.getContentLength();
    }

    @Override
    public String getContentType() {
        return source.getContentType();
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        // A new counting stream is made on each call, so every write pass counts from zero.
        source.writeTo(new ProgressOutputStream(listeners, output, getContentLength()));
    }

    public void addListener(ProgressListener2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
