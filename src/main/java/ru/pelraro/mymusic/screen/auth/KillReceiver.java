/*
 * Finishes the owning popup activity on a broadcast whose action is "kill", the one
 * ChooseAccountDialog.sendKillBroadcast sends; it ignores any other action.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KillReceiver extends BroadcastReceiver {
    final ConfirmPermissionPopupActivity owner;

    KillReceiver(ConfirmPermissionPopupActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("kill".equals(intent.getAction())) {
            owner.finish();
        }
    }
}
