/*
 * Progress callback that receives bytes loaded, the total size and a percentage.
 */
package com.lanberen.hlplib.http;

public interface ProgressListener2 {

    void onProgress(long loaded, long full, int percent);
}
