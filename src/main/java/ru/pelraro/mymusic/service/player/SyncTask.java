/*
 * Runs one import-status request for a SyncMode in the background and reacts on the UI thread.
 * Each new task bumps the mode's generation counter, so an older task that starts after a newer
 * one was created returns FAIL without sending a request. On success with import no longer
 * enabled, the cache stamp is cleared and playlists are reloaded before the mode's event is
 * dispatched. IOException leads to ensureServiceListener.
 */
package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;

import java.io.IOException;

import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.base.AppPreferences;

class SyncTask extends AsyncTask {
    final PlayerController service;

    /**
     * <p/>
     * Номер данной задачи синхронизации.
     */
    private final int generation;

    private final SyncMode mode;

    @Override
    protected Object doInBackground(Object[] objects) {
        return runSync((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        onSyncFinished((ResultCode) o);
    }

    SyncTask(PlayerController service, SyncMode mode) {
        super();
        this.service = service;
        this.mode = mode;
        // Pre-increment: the first task for a mode gets 1, the next gets 2, and only the holder of
        // the latest number starts work.
        this.generation = ++mode.generation;
    }

    protected ResultCode runSync(Void... params) {
        if (mode.generation != generation)
            return ResultCode.FAIL;

        try {
            // runRequest's boolean picks SUCCESS or FAIL, and only IOException maps to TRY_AGAIN.
            return service.runRequest(mode) ? ResultCode.SUCCESS : ResultCode.FAIL;
        } catch (IOException e) {
            return ResultCode.TRY_AGAIN;
        } catch (Exception e) {
            AppUtils.reportExceptionWithLog(e, true);
        }
        return ResultCode.FAIL;
    }

    protected void onSyncFinished(ResultCode result) {
        super.onPostExecute(result);
        switch (result) {
            case TRY_AGAIN:
                service.ensureServiceListener();
                break;
            case SUCCESS:
                // Импорт выключен: сбрасываем метку кэша и перезагружаем плейлисты.
                if (!mode.isEnabled()) {
                    AppPreferences.updateMyMusicCache(null, 0);
                    service.refreshPlaylists(false);
                }
                service.dispatch(mode.getEvent());
                break;
        }

    }
}
