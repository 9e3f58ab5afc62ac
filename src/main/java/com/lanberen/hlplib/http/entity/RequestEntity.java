package com.lanberen.hlplib.http.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Body of an entity-enclosing request. Request reads the type, length and encoding before
 * connecting, then writes the content.
 */
public interface RequestEntity {

    /**
     * Writes the entity content to the output stream.
     */
    void writeTo(OutputStream outputStream) throws IOException;

    /**
     * Obtains the length of the entity.
     */
    long getContentLength();

    /**
     * Obtains the Internet media type of the entity.
     */
    String getContentType();

    /**
     * Obtains the character encoding of the entity.
     */
    String getContentEncoding();

}
