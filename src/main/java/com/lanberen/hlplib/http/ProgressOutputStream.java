/*
 * Output stream decorator that forwards each write to a delegate and, once the write returns, adds
 * its byte count to a running total and reports that total with a percentage to each listener in a
 * shared set. The set is locked while it is iterated, the same lock ProgressStream takes to add or
 * remove listeners; flush and close only forward.
 */
package com.lanberen.hlplib.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

class ProgressOutputStream extends OutputStream {
    private long written;
    final Set owner;
    private final OutputStream delegate;
    private final long total;

    public ProgressOutputStream(Set owner, OutputStream delegate, long total) {
        this.owner = owner;
        this.delegate = delegate;
        this.total = total;
    }

    @Override
    public void write(int oneByte) throws IOException {
        delegate.write(oneByte);
        reportProgress(1);
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException {
        delegate.write(buffer);
        reportProgress(buffer.length);
    }

    @Override
    public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
        delegate.write(buffer, offset, count);
        reportProgress(count);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    /**
     * For example a total of 2000 after 500 bytes gives 500 * 100 / 2000 = 25. total must be
     * non-zero, or the long division throws ArithmeticException.
     */
    private void reportProgress(long written) {
        this.written += written;
        // percentage of the expected total written so far
        final int progress = (int) (this.written * 100 / total);
        synchronized (owner) {
            for (ProgressListener2 listener : (Set<ProgressListener2>) owner) {
                listener.onProgress(this.written, total, progress);
            }
        }
    }
}
