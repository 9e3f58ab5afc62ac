/*
 * Callback given the stream along with current and total counts and an int progress value.
 */
package com.lanberen.hlplib.http;

public interface ProgressListener {
  void onProgress(ProgressStream stream, long current, long total, int progress);
}
