/*
 * Holds a string encoded to bytes in a chosen charset and reports their count as the content
 * length. Subclasses supply the content type.
 */
package com.lanberen.hlplib.http.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class ByteArrayEntity implements RequestEntity {

    private final byte[] bytes;
    private final String charset;

    public ByteArrayEntity(String source, String charset)
            throws UnsupportedEncodingException {
        // A null charset falls back to UTF-8, and getContentEncoding then reports that same name.
        if (charset == null)
            charset = "UTF-8";
        bytes = source.getBytes(charset);
        this.charset = charset;
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }

    @Override
    public String getContentEncoding() {
        return charset;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(bytes);
    }

}
