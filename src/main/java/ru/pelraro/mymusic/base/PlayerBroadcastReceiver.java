/*
 * Turns player broadcasts into dialogs on the owning BaseActivity. The listen-limit action shows a
 * login popup with a limit message, ACTION_SUSPENDED shows SuspendedErrorDialog, and
 * ACTION_MRIM_DISABLED shows MrimDisabledDialog with the stored auth email.
 */
package ru.pelraro.mymusic.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.auth.MrimDisabledDialog;
import ru.pelraro.mymusic.screen.auth.SuspendedErrorDialog;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;

class PlayerBroadcastReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    PlayerBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action, or with any other action, are ignored.
        if (action != null) {
            if (action.equals(PlayerIntents.ACTION_LISTEN_LIMIT_REACHED)) {
                LoginPopupDialog.show(activity.getSupportFragmentManager(), R.string.unreg_limit_reached_dialog_message, "Достигнут лимит прослушивания");

            } else if (action.equals(PlayerService.ACTION_SUSPENDED)) {
                SuspendedErrorDialog.showDialog(activity.getSupportFragmentManager());

            } else if (action.equals(PlayerService.ACTION_MRIM_DISABLED)) {
                MrimDisabledDialog.showDialog(activity.getSupportFragmentManager(), AppPreferences.getAuthEmail());
            }
        }
    }
}
