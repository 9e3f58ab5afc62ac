/*
 * Contract for a view that SyncController refreshes when an object with its id changes.
 */
package ru.pelraro.mymusic.sync3;

import android.view.View;

public interface SyncView<T extends SyncObject> {

    T getSyncObject();

    View getView();

    void onSyncObjectChanged();

}
