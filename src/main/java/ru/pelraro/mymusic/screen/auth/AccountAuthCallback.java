/*
 * Handles the AccountManager result for AccountChooserActivity. If the bundle carries an
 * interaction intent, it starts that intent for a result. If it carries an auth token, it passes
 * the token to clearSelectedAccount. In any other case, or if anything throws, it clears the
 * activity's selected account name.
 */
package ru.pelraro.mymusic.screen.auth;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.mymusic.utils.AppUtils;

class AccountAuthCallback implements AccountManagerCallback {
    final AccountChooserActivity owner;

    AccountAuthCallback(AccountChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run(AccountManagerFuture f) {
        try {
            Bundle b = (Bundle) f.getResult();
            if (b.containsKey(AccountManager.KEY_INTENT)) {
                Intent i = b.getParcelable(AccountManager.KEY_INTENT);
                // Clearing FLAG_ACTIVITY_NEW_TASK is needed because an activity started for a
                // result in a new task returns a cancelled result at once.
                i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivityForResult(i, 1);
            } else if (b.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                final String token = b.getString(AccountManager.KEY_AUTHTOKEN);
                owner.clearSelectedAccount(token);
            } else {
                owner.selectedAccountName = null;
            }

        } catch (Exception e) {
            AppUtils.reportExceptionWithLog(e, true);
            owner.selectedAccountName = null;
        }
    }
}
