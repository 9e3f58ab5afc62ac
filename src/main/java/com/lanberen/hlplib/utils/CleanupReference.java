/*
 * A callback that CleanupReferenceDaemon runs for each reference it takes from its queue.
 */
package com.lanberen.hlplib.utils;

public interface CleanupReference {
    void onCleanup();
}
