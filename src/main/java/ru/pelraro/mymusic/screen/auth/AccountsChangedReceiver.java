/*
 * Receives the account-change broadcast that ChooseAccountDialog registers for, and requests the
 * selected account's token again with startIntent true; before any selection it does nothing.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountsChangedReceiver extends BroadcastReceiver {
    final ChooseAccountDialog owner;

    AccountsChangedReceiver(ChooseAccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.selectedAccount != null) {
            owner.requestAuthToken(true);
        }
    }
}
