/*
 * Reacts to a tap in ChooseAccountDialog's account list and stores the tapped account. For a
 * "MyWorld" account it requests a session with a stored refresh token, or starts the confirm flow
 * when there is none. For any other account it requests a token from AccountManager and schedules
 * a delayed permission popup.
 */
package ru.pelraro.mymusic.screen.auth;

import android.accounts.Account;
import android.view.View;
import android.widget.AdapterView;

import com.lanberen.hlplib.utils.BaseItemClickListener;

import ru.pelraro.mymusic.utils.AuthCallback;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

class AccountItemClickListener extends BaseItemClickListener {
    final ChooseAccountDialog owner;
    final android.support.v7.app.AlertDialog dialog;

    AccountItemClickListener(ChooseAccountDialog owner, android.support.v7.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClicked(AdapterView parent, View view, int position, long id) {
        // Reset so that a true left by an earlier token callback cannot suppress the popup
        // scheduled below.
        owner.accountSelected = false;
        owner.selectedAccount =  (Account) owner.accounts.get(position);
        if (owner.selectedAccount.type.equals("MyWorld")) {

            com.flurry.android.FlurryAgent.logEvent("SSO c ММ: Клик");
            final String login = owner.selectedAccount.name;
            final String token = AuthProviderUtils.getRefreshToken(owner.getActivity(), login);
            if (token == null) {
                ChooseAccountDialog.confirmAuth(owner, login);
            } else {
                AuthProviderUtils.requestSession(login, token,
                        new AuthCallback(owner));
            }
        } else {
            com.flurry.android.FlurryAgent.logEvent("SSO c Почтой: Клик");
            owner.requestAuthToken(true);
            // POPUP_DELAY_MS is 400. If AuthTokenCallback sets accountSelected 250 ms after the
            // tap, the popup is skipped; if it arrives at 600 ms, the popup shows first.
            dialog.getListView().postDelayed(new ConfirmPopupRunnable(this), ChooseAccountDialog.POPUP_DELAY_MS);
        }
    }
}
