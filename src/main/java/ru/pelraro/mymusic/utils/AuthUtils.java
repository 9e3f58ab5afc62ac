/*
 * Gathers sign-in accounts from the system AccountManager and a MyWorld content provider, and
 * drives a chain of asynchronous sign-in requests through a caller-supplied ApiManager. Each of
 * the three token requests (password, refresh-token exchange, cookie) hands its AuthInfo to a
 * listener that then issues CreateMyWorldRequest. Only when that second request succeeds are the
 * credentials saved, the player refreshed and MusicActivity started in a new task while the host
 * activity finishes. AuthInterface lets an activity, dialog fragment or fragment supply the
 * ApiManager and the FragmentActivity used for dialogs, toasts and navigation. A failure shows a
 * toast or the MRIM-disabled dialog; a rejected cookie grant instead invalidates the token and
 * returns to the authorization screen.
 */
package ru.pelraro.mymusic.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.CookieAuthRequest;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.api.request.auth.RefreshTokenAuthRequest;
import ru.pelraro.mymusic.api.request.mw.CreateMyWorldRequest;
import android.support.v4.app.FragmentActivity;
import com.flurry.android.FlurryAgent;
import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.screen.auth.MrimDisabledDialog;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.PlayerIntents;

public class AuthUtils {

    public static final String TAG = "AuthUtils";

    /**
     * Used as the account type both when listing mail accounts and when invalidating a rejected
     * token; MAIL_ACCOUNTS_TYPE holds the same value.
     */
    public static final String MAIL_ACCOUNT_TOKEN = "ru.pelraro";
    public static final String MAIL_ACCOUNTS_TYPE = "ru.pelraro";
    /**
     * Type given to the Account built from the MyWorld provider row, which sets it apart from
     * accounts read from AccountManager.
     */
    public static final String MW_ACCOUNT_TYPE = "MyWorld";

    public static final String MW_OPEN_AUTHORITY = "ru.pelraro.my.open_auth_provider";
    public static final String MW_SECURE_AUTHORITY = "ru.pelraro.my.secure_auth_provider";

    public static final String MW_EMAIL = "email";
    public static final String MW_UID = "uid";
    public static final String MW_REFRESH_TOKEN = "refresh_token";

    /**
     * The secure URI is queried for refresh tokens by email; the open URI is queried only to list
     * the signed-in account.
     */
    public static final Uri MW_SECURE_CONTENT_URI = Uri.parse("content://" + MW_SECURE_AUTHORITY + "/auth");
    public static final Uri MW_OPEN_CONTENT_URI = Uri.parse("content://" + MW_OPEN_AUTHORITY + "/auth");
    /**
     * Column order is email, uid, refresh token, but every read looks columns up by name with
     * getColumnIndexOrThrow.
     */
    static final String[] PROJECTION = {
            MW_EMAIL, MW_UID, MW_REFRESH_TOKEN
    };

    /**
     * Returns mail accounts whose name contains any of Constants.MAIL_DOMAINS, followed by the
     * MyWorld account, as a raw List of Account. The LinkedHashMap keyed by name removes
     * duplicates and keeps first-insertion order: if a mail account and the MyWorld account are
     * both named user@host, one entry remains, in the mail account's position but holding the
     * MyWorld Account.
     */
    public static List getAccountsFiltered(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Map<String, Account> total = new LinkedHashMap<String, Account>();
        Account[] array = accountManager.getAccountsByType(MAIL_ACCOUNT_TOKEN);

        // Собираем аккаунты mrim
        for (Account account : array) {
            // A name that matches several domains is put several times, but the shared key keeps
            // it to one entry.
            for (String domain : Constants.MAIL_DOMAINS) {
                if(account.name.contains(domain)) {
                    total.put(account.name, account);
                }
            }
        }

        // Собираем аккаунты MyWorld
        List<Account> mwAccounts = getMyWorldAccounts(context);
        for (Account account : mwAccounts) {
            total.put(account.name, account);
        }

        // Copies the map values into a new list, so the caller's list is not backed by the map.
        return new ArrayList(total.values());
    }

    /**
     * Credentials sign-in. On success the listener continues with executeCreateMyWorldRequest
     * using Preferences.AuthType.MW.
     */
    public static void executeAuthTokenRequest(String login, String password, AuthUtils.AuthInterface authInterface) {
        PasswordAuthRequest request = new PasswordAuthRequest(login, password);
        authInterface.getApiManager().execute(request, new AuthUtils.AuthRequestListener(login, authInterface), true);
    }

    /**
     * Exchanges a mail token for MyWorld auth info; its listener logs an analytics event after the
     * base listener has issued the create request.
     */
    public static void executeExchangeAuthTokenRequest(String login, String mailToken, AuthUtils.AuthInterface authInterface) {
        RefreshTokenAuthRequest request = new RefreshTokenAuthRequest(mailToken);
        authInterface.getApiManager().execute(request, new AuthUtils.ExchangeMwTokenRequestListener(login, authInterface), true);
    }

    /**
     * Signs in with a mail token through a cookie request; the token is kept in the listener so it
     * can be invalidated in AccountManager if the server rejects the grant.
     */
    public static void executeAuthMpopCookieRequest(String userName, String mailToken, AuthUtils.AuthInterface authInterface) {
        authInterface.getApiManager().execute(new CookieAuthRequest(mailToken), new AuthUtils.MpopCookieRequestListener(userName, authInterface, mailToken), true);
    }

    /**
     * Second step of every sign-in: sends CreateMyWorldRequest with the obtained AuthInfo. Only
     * its listener saves credentials and leaves the current screen, so nothing is stored if this
     * step fails.
     */
    public static void executeCreateMyWorldRequest(AuthInfo authInfo, String userName, Preferences.AuthType authType, AuthUtils.AuthInterface authInterface) {
        CreateMyWorldRequest request = new CreateMyWorldRequest();
        request.setAuthInfo(authInfo);
        AuthUtils.CreateMyWorldRequestListener listener = new AuthUtils.CreateMyWorldRequestListener(authInfo, userName, authType, authInterface);

        authInterface.getApiManager().execute(request, listener, true);
    }

    /**
     * Reads only the first row of the open provider, so it yields at most one account. A provider
     * that is missing or unreadable, one that returns no rows, or an empty email each give an
     * empty list.
     */
    private static List getMyWorldAccounts(Context context) {

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MW_OPEN_CONTENT_URI, PROJECTION, null, null, null);
        } catch (SecurityException | NullPointerException e) {
            // MyWorld account provider is unavailable or not readable
        }

        // moveToFirst is false for an empty cursor, which then only needs closing.
        if (cursor != null && cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(MW_EMAIL));
            if (TextUtils.isEmpty(id)) {
                cursor.close();
                return Collections.emptyList();
            }
            List<Account> result = new ArrayList<Account>();
            result.add(new Account(id, MW_ACCOUNT_TYPE));
            cursor.close();
            return result;
        } else if (cursor != null) {
            cursor.close();
        }
        return Collections.emptyList();
    }

    /**
     * Looks up the refresh token for login in the secure provider. It returns null when the
     * provider can't be queried, returns no rows, or has no row whose email equals login. Rows are
     * filtered by the email=? selection and checked again with equals, and the first match wins.
     */
    public static String getMyWorldRefreshToken(Context context, String login) {
        String token = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MW_SECURE_CONTENT_URI, PROJECTION, "email=?", new String[]{login}, null);
        } catch (SecurityException | NullPointerException e) {
            // MyWorld account provider is unavailable or not readable
        }

        if (cursor != null && cursor.moveToFirst()) {
            // The loop ends on the first matching email, or after the last row when moveToNext
            // returns false.
            while (true) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MW_EMAIL));
                if (id.equals(login)) {
                    token = cursor.getString(cursor.getColumnIndexOrThrow(MW_REFRESH_TOKEN));
                    break;
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return token;
    }

    /**
     * Lets one sign-in flow run from activities and fragments: getApiManager runs each request,
     * and getActivity supplies the host for dialogs, toasts and navigation.
     */
    public interface AuthInterface {
        ApiManager getApiManager();

        FragmentActivity getActivity();
    }

    /**
     * Base listener for token requests. On success it continues with executeCreateMyWorldRequest using
     * Preferences.AuthType.MW. Subclasses inherit this, so exchange and cookie sign-ins are also saved as MW.
     */
    static class AuthRequestListener extends SimpleRequestListener<AuthInfo> {

            /**
             * Login that is passed on as the user name to executeCreateMyWorldRequest and to the
             * MRIM-disabled dialog.
             */
            protected final String email;
            protected final AuthUtils.AuthInterface authInterface;

            public AuthRequestListener(String email, AuthUtils.AuthInterface authInterface) {
                this.email = email;
                this.authInterface = authInterface;
            }

            @Override
            public void onSuccess(Request request, AuthInfo result) {
                super.onSuccess(request, result);

                executeCreateMyWorldRequest(result, email, Preferences.AuthType.MW, authInterface);
            }

            @Override
            public void onFailed(Request request, Exception e) {
                super.onFailed(request, e);

                FragmentActivity activity = authInterface.getActivity();
                // An MRIM_DISABLED auth error opens a dialog for this email; every other failure
                // becomes an error toast.
                if (e instanceof AuthException && ((AuthException) e).getError() == AuthError.MRIM_DISABLED) {
                    MrimDisabledDialog.showDialog(activity.getSupportFragmentManager(), email);
                } else {
                    ErrorHandler.showErrorToast(activity, e);
                }
            }
        }

    /**
     * Adapter that delegates both calls to the wrapped activity, which is also the returned
     * FragmentActivity.
     */
    public static class BaseActivityAuthInterface implements AuthUtils.AuthInterface {

            private final BaseActivity mActivity;

            public BaseActivityAuthInterface(BaseActivity activity) {
                mActivity = activity;
            }

            @Override
            public ApiManager getApiManager() {
                return mActivity.getApiManager();
            }

            @Override
            public FragmentActivity getActivity() {
                return mActivity;
            }
        }

    /**
     * Adapter that takes the ApiManager from the dialog fragment and the activity it is attached
     * to.
     */
    public static class BaseDialogFragmentAuthInterface implements AuthUtils.AuthInterface {
            private final BaseDialogFragment mFragment;

            public BaseDialogFragmentAuthInterface(BaseDialogFragment fragment) {
                mFragment = fragment;
            }

            @Override
            public ApiManager getApiManager() {
                return mFragment.getApiManager();
            }

            @Override
            public FragmentActivity getActivity() {
                return mFragment.getActivity();
            }
        }

    public static class BaseFragmentAuthInterface implements AuthUtils.AuthInterface {
            private final BaseFragment mFragment;

            public BaseFragmentAuthInterface(BaseFragment fragment) {
                mFragment = fragment;
            }

            @Override
            public ApiManager getApiManager() {
                return mFragment.getApiManager();
            }

            @Override
            public FragmentActivity getActivity() {
                return mFragment.getActivity();
            }
        }

    /**
     * Finishes a sign-in once CreateMyWorldRequest succeeds; the Boolean result is never read,
     * only the success callback matters.
     */
    static class CreateMyWorldRequestListener extends SimpleRequestListener<Boolean> {
            private final AuthInfo mAuthInfo;
            private final String mEmail;
            private final Preferences.AuthType mAuthType;
            private final AuthUtils.AuthInterface mAuthInterface;

            public CreateMyWorldRequestListener(AuthInfo authInfo, String userName, Preferences.AuthType authType, AuthUtils.AuthInterface authInterface) {
                mAuthInfo = authInfo;
                mEmail = userName;
                mAuthType = authType;
                mAuthInterface = authInterface;
            }

            @Override
            public void onSuccess(Request request, Boolean result) {
                super.onSuccess(request, result);

                FragmentActivity activity = mAuthInterface.getActivity();
                // Order matters: logout is called first and saveAuthInfo second, so the new auth
                // info is saved after the logout.
                MwUtils.logout(activity);
                Preferences.saveAuthInfo(mAuthInfo, mEmail, mAuthType);

                // Social logins carry the id before '@'. For "12345@vk", indexOf('@') is 5 and
                // substring gives "12345", which is stored as the VK id with import-by-login
                // enabled; "@ok" is handled the same way for OK. Other emails, or a null one, skip
                // this step.
                if (mEmail != null) {
                    if (mEmail.endsWith("@vk")) {
                        String vkId = mEmail.substring(0, mEmail.indexOf('@'));
                        Preferences.setVkId(vkId);
                        Preferences.getVkImportByLogin().set(true);
                    } else if (mEmail.endsWith("@ok")) {
                        String okId = mEmail.substring(0, mEmail.indexOf('@'));
                        Preferences.setOkId(okId);
                        Preferences.getOkImportByLogin().set(true);
                    }
                }

                // Starts an immediate player refresh, opens MusicActivity in a new task and
                // finishes the host activity, so the sign-in screen leaves the back stack.
                PlayerIntents.startRefreshNow();
                MusicActivity.startInNewTask(activity, false);
                activity.finish();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                super.onFailed(request, e);
                // Unlike AuthRequestListener, this failure path shows only a toast and never the
                // MRIM dialog.
                ErrorHandler.showErrorToast(mAuthInterface.getActivity(), e);
            }
        }

    /**
     * Keeps the success and failure handling of AuthRequestListener and adds an analytics event
     * once the create request has been issued.
     */
    static class ExchangeMwTokenRequestListener extends AuthUtils.AuthRequestListener {

            public ExchangeMwTokenRequestListener(String email, AuthUtils.AuthInterface authInterface) {
                super(email, authInterface);
            }

            @Override
            public void onSuccess(Request request, AuthInfo result) {
                super.onSuccess(request, result);
                FlurryAgent.logEvent("SSO c ММ: Успешно");
            }
        }

    static class MpopCookieRequestListener extends AuthUtils.AuthRequestListener {

            /**
             * Mail token that produced this request; it is needed to invalidate the token on
             * INVALID_GRANT.
             */
            private final String mToken;

            public MpopCookieRequestListener(String email, AuthUtils.AuthInterface authInterface, String token) {
                super(email, authInterface);
                mToken = token;
            }

            @Override
            public void onSuccess(Request request, AuthInfo result) {
                super.onSuccess(request, result);
                FlurryAgent.logEvent("SSO c Почтой: Успешно");
            }

            /**
             * An INVALID_GRANT error invalidates the cached mail token, shows an internal-error
             * toast and reopens authorization. It skips the parent handler, so neither the MRIM
             * dialog nor the generic toast appears; other errors fall back to
             * AuthRequestListener.onFailed.
             */
            @Override public void onFailed(Request request, Exception e) {
                MwLog.e(AuthUtils.TAG, "MpopCookieRequestListener.onFailed: " + e);
                if (e instanceof AuthException && ((AuthException) e).getError() == AuthError.INVALID_GRANT) {
                    FragmentActivity activity = authInterface.getActivity();
                    AccountManager accountManager = AccountManager.get(activity);
                    accountManager.invalidateAuthToken(AuthUtils.MAIL_ACCOUNT_TOKEN, mToken);
                    ErrorHandler.showErrorToast(activity, R.string.message_auth_internal_error);
                    MwUtils.startAuthorizationActivity(activity, true);
                } else {
                    super.onFailed(request, e);
                }
            }
        }
}
