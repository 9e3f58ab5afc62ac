/*
 * Callback that ReferenceCleaner runs for each reference taken from its queue.
 */
package com.lanberen.hlplib.utils;

public interface Cleanable {

    void cleanup();

}
