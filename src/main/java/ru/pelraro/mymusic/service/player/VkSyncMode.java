/*
 * SyncMode variant bound to the Vk preference keys and request factories. Requests come from the
 * vkRequest factories, isVkDefault marks the synced playlist and isVkImport the pending one, and
 * VK_STATUS_CHANGED is the event SyncTask sends after a successful status run.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioImportProcessRequest;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.base.AppPreferences;

final class VkSyncMode extends SyncMode {
    @Override
    AudioImportRequest makeStatusRequest() {
        return AudioImportRequest.vkRequest(AppPreferences.getVkUserId());
    }

    @Override
    AudioImportProcessRequest makeRequestKind() {
        return AudioImportProcessRequest.vkRequest();
    }

    @Override
    boolean isSynced(Playlist p) {
        return p.isVkDefault;
    }

    @Override
    protected boolean isPending(Playlist p) {
        return p.isVkImport;
    }

    @Override
    RefreshEvent getEvent() {
        return RefreshEvent.VK_STATUS_CHANGED;
    }

    @Override
    protected String getUserId() {
        return AppPreferences.getVkUserId();
    }

    @Override
    protected boolean isAvailable() {
        return AppPreferences.getVkImportFromLogin().getBoolean();
    }

    @Override
    protected void storeEnabled(boolean c) {
        AppPreferences.getVkImportFromLogin()
                .setBoolean(c);
    }

    /**
     * The started flag. SyncMode.applySettings rewrites it whenever it differs from isEnabled, and
     * RefreshTask defers the status requests only while it is false for both modes.
     */
    @Override
    public boolean isStoredFlag() {
        return AppPreferences.getVkImportStarted()
                .getBoolean();
    }

    @Override
    protected void storeFlag(boolean response) {
        AppPreferences.getVkImportStarted()
                .setBoolean(response);
    }
}
