package ru.pelraro.mymusic.service.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.base.AppPreferences;

class NetworkStateReceiver extends BroadcastReceiver {
    final PlayerService service;

    NetworkStateReceiver(final PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent contents are never read; connectivity is queried fresh, so any received
        // broadcast causes a full re-check.
        boolean connected = AndroidUtils.isNetworkConnected(context);
        AppPreferences.getCopyrightManager().setNetworkAvailable(connected);
        PlayerService.statusDispatcher.dispatch(this.service, connected);
    }
}
