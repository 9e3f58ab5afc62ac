/*
 * Background job queued by SyncMode.shouldRefresh. It sends the mode's status request through the
 * loader. Unless the response is ImportStep.FAILED, it stores false as the mode's availability
 * setting and true as its started flag. Any exception is printed and dropped.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.api.request.audio.ImportStep;

class ModeSyncRunnable implements Runnable {
    final SyncMode mode;
    final Context context;

    ModeSyncRunnable(SyncMode mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AudioImportRequest request = mode.makeStatusRequest();
            Object response = LoaderManager.load(context, request, null);
            if (response != ImportStep.FAILED) {
                mode.storeEnabled(false);
                mode.storeFlag(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
