/*
 * Sends SetOnlineRequest on a repeating cycle for as long as the service has a handler. Each run
 * starts the worker at lowest priority; the background step sends the request when an auth uid
 * exists and turns specific API errors into account handling, and the post step posts a new
 * instance to the service handler 120000 ms later, which is two minutes.
 */
package ru.pelraro.mymusic.service.player;

import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;
import com.lanberen.hlplib.task.Priority;

import ru.pelraro.mymusic.api.request.audio.ApiError;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.SetOnlineRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppUtils;

class PlayerRefreshTask extends AsyncWorker implements Runnable {
    final PlayerService service;

    PlayerRefreshTask(PlayerService service) {
        this.service = service;
    }

    protected Void setOnline(Void... params) {
        // Without an auth uid nothing is sent, yet the post step still schedules the next cycle.
        if (!TextUtils.isEmpty(AppPreferences.getAuthUid())) {
            try {
                LoaderManager.load(MusicApp.getInstance(), new SetOnlineRequest(), null);
            } catch (Exception e) {
                // Error 108 leads to handleAccountError with REASON_SESSION_EXPIRED and 701 with
                // REASON_ACCOUNT_BLOCKED; other codes and other exceptions are only reported, and
                // every caught exception is reported.
                if (e instanceof ApiErrorException) {
                    ApiError error = ((ApiErrorException) e).getError();
                    if (error != null) {
                        switch (error.getErrorCode()) {
                            case 108:
                                PlayerService.handleAccountError(this.service, PlayerService.REASON_SESSION_EXPIRED);
                                break;
                            case 701:
                                PlayerService.handleAccountError(this.service, PlayerService.REASON_ACCOUNT_BLOCKED);
                                break;
                        }
                    }
                }
                AppUtils.reportException(e);
            }
        }
        return null;
    }

    protected void scheduleNext(Void aVoid) {
        super.onPostExecute(aVoid);
        // A null handler ends the cycle; otherwise each cycle runs on a fresh task object.
        if (this.service.handler != null) {
            this.service.handler.postDelayed(new PlayerRefreshTask(this.service), 120000);
        }
    }

    @Override
    public void run() {
        // The handler invokes run, which starts the worker so the request does not run inside run
        // itself.
        executeFixed(Priority.LOWEST, new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        scheduleNext((Void) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return setOnline((Void[]) params);
    }
}
