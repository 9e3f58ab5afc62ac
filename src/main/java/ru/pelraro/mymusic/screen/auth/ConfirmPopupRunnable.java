/*
 * Runs POPUP_DELAY_MS after a tap and shows the permission popup only if no token callback has
 * arrived yet, on KitKat or later, for a non-"MyWorld" account.
 */
package ru.pelraro.mymusic.screen.auth;

import android.os.Build;

import ru.pelraro.mymusic.R;

class ConfirmPopupRunnable implements Runnable {
    final AccountItemClickListener owner;

    ConfirmPopupRunnable(AccountItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.owner.accountSelected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !owner.owner.selectedAccount.type.equals("MyWorld")) {
            ConfirmPermissionPopupActivity
                    .showMessage(owner.owner.getActivity(), R.string.login_confirm_popup);
        }
    }
}
