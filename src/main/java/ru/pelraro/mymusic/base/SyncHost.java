/*
 * Callbacks a host activity supplies for import prompts: a loader store, plus success and failure
 * hooks for each service.
 */
package ru.pelraro.mymusic.base;

import com.lanberen.hlplib.loader.LoaderManager;

public interface SyncHost {
    void onVkSyncSuccess();

    void onVkSyncFailure();

    LoaderManager getApiStore();

    void onOkSyncSuccess();

    void onOkSyncFailure();
}
