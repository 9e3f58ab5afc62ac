/*
 * Adapter from an Apache HttpEntity to the RequestEntity interface: writing and the length are
 * delegated directly, and the type and encoding headers are reduced to their values.
 */
package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.http.entity.RequestEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets an Apache entity (e.g. a multipart body) be sent as a RequestEntity.
 */
public class EntityWrapper implements RequestEntity {

    private final HttpEntity entity;

    public EntityWrapper(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // The body is streamed straight from the wrapped entity into the given stream.
        entity.writeTo(outputStream);
    }

    @Override
    public long getContentLength() {
        // Apache entities report a negative length when it is unknown, and that value is passed on
        // as it is.
        return entity.getContentLength();
    }

    @Override
    public String getContentType() {
        Header header = entity.getContentType();
        // A missing header gives null instead of a NullPointerException.
        return header == null ? null : header.getValue();
    }

    @Override
    public String getContentEncoding() {
        Header header = entity.getContentEncoding();
        return header == null ? null : header.getValue();
    }
}
