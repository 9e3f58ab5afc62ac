/*
 * Adds a callback that receives total and copied counts and an integer progress value.
 */
package com.lanberen.hlplib.http;

public interface OnHttpProgressListener extends ProgressListener2 {

    void onProgress(long total, long copied, int progress);
}
