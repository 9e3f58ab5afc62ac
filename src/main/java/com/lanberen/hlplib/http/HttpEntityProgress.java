/*
 * Wraps another HttpEntity and passes encoding, length and type through unchanged. On write, it
 * routes output through a ProgressOutputStream that receives the listener set and the wrapped
 * entity's content length. Listeners are added and removed while holding the set's lock.
 */
package com.lanberen.hlplib.http;

import com.lanberen.hlplib.net.entity.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class HttpEntityProgress implements
        HttpEntity {

    private final HttpEntity httpEntity;

    /**
     * The HashSet stores a listener added twice only once. The set is handed to every
     * ProgressOutputStream created in write.
     */
    final Set mListeners;

    public HttpEntityProgress(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
        mListeners = new HashSet();

    }

    public String getContentEncoding() {
        return httpEntity.getContentEncoding();
    }

    public long getContentLength() {
        return httpEntity.getContentLength();
    }

    public String getContentType() {
        return httpEntity.getContentType();
    }

    public void write(OutputStream outputStream) throws IOException {
        // The content length is read from the wrapped entity each time write runs.
        httpEntity.write(new ProgressOutputStream(mListeners, outputStream, getContentLength()));
    }

    public void addProgressListener(OnHttpProgressListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeProgressListener(OnHttpProgressListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
