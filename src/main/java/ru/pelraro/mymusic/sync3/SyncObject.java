/*
 * Contract for an object whose state SyncController copies between instances through value holders
 * keyed by id.
 */
package ru.pelraro.mymusic.sync3;

public interface SyncObject {

    String getId();

    SyncValues createValuesHolder();

    void saveValues(SyncValues values);

    void loadValues(SyncValues values);

}
