/*
 * Adapter from an Apache entity to the older client's HttpEntity interface; the Apache type is
 * written fully qualified because the imported interface has the same simple name.
 */
package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.net.entity.HttpEntity;

import org.apache.http.Header;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets an Apache entity (e.g. a multipart body) be sent as a body of the older client.
 */
public class MultipartEntityWrapper implements HttpEntity {

    private final org.apache.http.HttpEntity entity;

    public MultipartEntityWrapper(org.apache.http.HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getContentType() {
        Header header = entity.getContentType();
        // Header objects are reduced to their value strings, and an absent header becomes null.
        return header == null ? null : header.getValue();
    }

    @Override
    public long getContentLength() {
        return entity.getContentLength();
    }

    @Override
    public String getContentEncoding() {
        Header header = entity.getContentEncoding();
        return header == null ? null : header.getValue();
    }

    @Override
    public void write(OutputStream out) throws IOException {
        // The older interface's write maps to Apache's writeTo, which streams the whole body.
        entity.writeTo(out);
    }
}
