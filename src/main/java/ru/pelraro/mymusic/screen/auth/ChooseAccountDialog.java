/*
 * Lists the device accounts from AuthProviderUtils.getAccounts and logs in with the one the user
 * taps. "MyWorld" accounts use a refresh token, or a confirm activity answered here under
 * REQ_CODE_CONFIRM. Other accounts go through requestAuthToken, whose AuthTokenCallback may start
 * an activity answered here under REQ_CODE_AUTH. A receiver held for the fragment's lifetime
 * repeats the token request when device accounts change.
 */
package ru.pelraro.mymusic.screen.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AuthCallback;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

public class ChooseAccountDialog extends LifeCycleFragment {
    /**
     * Keys under which the confirm activity must return the login and the refresh token that
     * onActivityResult reads.
     */
    public static final String LOGIN_EXTRA = "ru.pelraro.my.login";
    public static final String TOKEN_EXTRA = "ru.pelraro.my.token";
    /**
     * Argument key. When true, the dialog offers a button that opens LoginDialog; otherwise it
     * offers a button that only closes the dialog.
     */
    public static final String HAS_LOGIN_BUTTON = "has_login_button";

    public static final int POPUP_DELAY_MS = 400;

    private static final String TAG = "ChooseAccountDialog";
    /**
     * Must stay equal to the literal 100 that AuthTokenCallback passes to startActivityForResult;
     * otherwise its result lands in the default branch.
     */
    private static final int REQ_CODE_AUTH = 100;
    private static final int REQ_CODE_CONFIRM = 101;

    private boolean hasLoginButton;
    /**
     * Filled in onCreateDialog in the same order as the shown names, so a list position indexes it
     * directly.
     */
    List accounts;

    Account selectedAccount;
    /**
     * True once AuthTokenCallback has run for the current tap; each tap clears it.
     */
    boolean accountSelected;

    private AccountManager accountManager;

    static void confirmAuth(ChooseAccountDialog dialog, String login) {
        dialog.startConfirmAuth(login);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before the fragment is created; without a bundle this line throws.
        hasLoginButton = args.getBoolean(HAS_LOGIN_BUTTON, false);
        // Because the fragment is retained, onCreate and onDestroy, and so the receiver
        // registration, run once per fragment, not once per activity instance.
        setRetainInstance(true);

        accountManager = AccountManager.get(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
        // Registered on the application context, which outlives the activity; onDestroy
        // unregisters it from the same context.
        getActivity().getApplicationContext().registerReceiver(accountsChangedReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_AUTH:
                if (resultCode == Activity.RESULT_OK) {
                    requestAuthToken(true);
                } else {
                    AppLog.error(TAG, "req auth failed");
                }
                break;

            case REQ_CODE_CONFIRM:
                if (resultCode == Activity.RESULT_OK) {
                    final String login = data.getStringExtra(LOGIN_EXTRA);
                    final String refreshToken = data.getStringExtra(TOKEN_EXTRA);

                    AuthProviderUtils.requestSession(login, refreshToken, new AuthCallback(this)
                    );
                } else {
                    // A cancelled or failed confirmation closes the account chooser.
                    dismiss();
                }
                break;

            default:
                AppLog.error(TAG, "invalid req code in activity result");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because a second unregister throws
            // IllegalArgumentException.
            getActivity().getApplicationContext().unregisterReceiver(accountsChangedReceiver);
        } catch (Exception e) {
            AppLog.error(TAG, "unregisterReceiver", "Exception", e);
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        AppLog.verbose(TAG, "Showing account selection: ", "hasLogin", hasLoginButton);

        accounts = AuthProviderUtils.getAccounts(getActivity());
        String[] accountNames = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            accountNames[i] = ((Account) accounts.get(i)).name;
        }

        // With a null item listener, AlertDialog adds no click handling of its own, which would
        // dismiss the dialog on each tap; the listener set after create() below leaves it open.
        builder.setTitle(R.string.login_continue_as).setItems(accountNames, null);

        if (hasLoginButton) {
            builder.setPositiveButton(R.string.login_another_user, new LoginAnotherUserListener(this));
        } else {
            builder.setNegativeButton(R.string.login_continue_unreg, null);
        }

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.getListView().setOnItemClickListener(new AccountItemClickListener(this, dialog));
        return dialog;
    }

    private BroadcastReceiver accountsChangedReceiver = new AccountsChangedReceiver(this);

    private void startConfirmAuth(String login) {
        startActivityForResult(new Intent()
                .setAction("ru.pelraro.my.CONFIRM_AUTH")
                .putExtra(LOGIN_EXTRA, login), REQ_CODE_CONFIRM);
    }

    public void requestAuthToken(boolean startIntent) {
        // Without a selection there is nothing to request. The Handler is created on the calling
        // thread, so the callback runs there and this must be called on a thread with a Looper.
        if (selectedAccount != null) {
            accountManager.getAuthToken(selectedAccount, "ru.pelraro", null, true,
                    new AuthTokenCallback(this, startIntent), new Handler(new AuthErrorHandlerCallback(this)));
        }
    }

    final void sendKillBroadcast() {
        // Only non-"MyWorld" taps schedule the permission popup, so only they need it closed;
        // "kill" is the action KillReceiver finishes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !selectedAccount.type.equals("MyWorld")) {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("kill"));
        }
    }
}
