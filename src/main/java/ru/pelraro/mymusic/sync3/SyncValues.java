/*
 * Marker type for holders that store a SyncObject's shared state.
 */
package ru.pelraro.mymusic.sync3;

public interface SyncValues {

}
