/*
 * Receives the result of ChooseAccountDialog.requestAuthToken. It first marks the account as
 * chosen and broadcasts "kill" for the permission popup. It then either starts the authenticator's
 * interaction intent or hands the token and account name to AuthProviderUtils.fetchUserInfo. The
 * intent is started under request code 100, which the dialog handles as REQ_CODE_AUTH by
 * requesting the token again.
 */
package ru.pelraro.mymusic.screen.auth;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AuthCallback;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

class AuthTokenCallback implements AccountManagerCallback {
    private final boolean startIntent;
    final ChooseAccountDialog owner;

    public AuthTokenCallback(ChooseAccountDialog owner, boolean b) {
        this.owner = owner;
        startIntent = b;
    }

    @Override
    public void run(AccountManagerFuture f) {
        try {
            // Set before getResult, so ConfirmPopupRunnable skips its popup even when getResult
            // then throws.
            owner.accountSelected = true;
            owner.sendKillBroadcast();
            Bundle b = (Bundle) f.getResult();
            // With startIntent false an interaction intent is not started, and the call falls
            // through to the logging branch.
            if (startIntent && b.containsKey(AccountManager.KEY_INTENT)) {
                Intent i = b.getParcelable(AccountManager.KEY_INTENT);
                i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivityForResult(i, 100);
            } else if (b.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                String at = b.getString(AccountManager.KEY_AUTHTOKEN);
                String accountName = b.getString(AccountManager.KEY_ACCOUNT_NAME);

                AppLog.verbose("ChooseAccountDialog", "accountName: " + accountName + " authToken received");
                AuthProviderUtils.fetchUserInfo(accountName, at, new AuthCallback(owner));
            } else {
                AppLog.error("ChooseAccountDialog", "GetAuthTokenCallback not doing anything. mStartIntent: " + startIntent);
            }
        } catch (Exception e) {
            AppLog.error("ChooseAccountDialog", "GetAuthTokenCallback", "Exception", e);
        }
    }
}
