/*
 * Marks the results that sync items create, cache and apply; it has no members.
 */
package ru.pelraro.mymusic.sync;

public interface SyncResult {
}
