/*
 * SyncMode variant bound to the Ok preference keys and request factories. Status and process
 * requests come from the okRequest factories, isOkDefault marks the synced playlist and isOkImport
 * the pending one, and OK_STATUS_CHANGED is the event SyncTask sends after a successful status
 * run.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioImportProcessRequest;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.base.AppPreferences;

final class OkSyncMode extends SyncMode {
    @Override
    AudioImportRequest makeStatusRequest() {
        return AudioImportRequest.okRequest(AppPreferences.getOkUserId());
    }

    @Override
    AudioImportProcessRequest makeRequestKind() {
        return AudioImportProcessRequest.okRequest();
    }

    @Override
    boolean isSynced(Playlist p) {
        return p.isOkDefault;
    }

    @Override
    protected boolean isPending(Playlist p) {
        return p.isOkImport;
    }

    @Override
    RefreshEvent getEvent() {
        return RefreshEvent.OK_STATUS_CHANGED;
    }

    @Override
    protected String getUserId() {
        return AppPreferences.getOkUserId();
    }

    /**
     * Read by shouldRefresh. ModeSyncRunnable stores false here through storeEnabled once its
     * request does not return FAILED, so later shouldRefresh calls no longer queue that runnable
     * for this mode.
     */
    @Override
    protected boolean isAvailable() {
        return AppPreferences.getOkImportFromLogin().getBoolean();
    }

    @Override
    protected void storeEnabled(boolean c) {
        AppPreferences.getOkImportFromLogin().setBoolean(c);
    }

    @Override
    public boolean isStoredFlag() {
        return AppPreferences.getOkImportStarted().getBoolean();
    }

    @Override
    protected void storeFlag(boolean response) {
        AppPreferences.getOkImportStarted().setBoolean(response);
    }
}
