/*
 * A callback that reports an entity's write count, total length and integer progress.
 */
package com.lanberen.hlplib.http;

public interface HttpEntityProgressListener {

    public void onWriteProgress(HttpEntityProgress entity, long count, long length, int progress);

}
