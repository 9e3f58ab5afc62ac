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
import ru.pelraro.mymusic.api.request.auth.CookieAuthTokenRequest;
import ru.pelraro.mymusic.api.request.auth.CredentialsAuthTokenRequest;
import ru.pelraro.mymusic.api.request.auth.ExchangeMwTokenRequest;
import ru.pelraro.mymusic.api.request.mw.CreateMyWorldRequest;
import ru.pelraro.mymusic.base.Preferences$AuthType;

/**
 * Static helpers that gather sign-in accounts and start the auth request chains. Each chain ends
 * in executeCreateMyWorldRequest.
 */
public class AuthUtils {

    public static final String TAG = "AuthUtils";

    public static final String MAIL_ACCOUNT_TOKEN = "ru.pelraro";
    public static final String MAIL_ACCOUNTS_TYPE = "ru.pelraro";
    public static final String MW_ACCOUNT_TYPE = "MyWorld";

    public static final String MW_OPEN_AUTHORITY = "ru.pelraro.my.open_auth_provider";
    public static final String MW_SECURE_AUTHORITY = "ru.pelraro.my.secure_auth_provider";

    public static final String MW_EMAIL = "email";
    public static final String MW_UID = "uid";
    public static final String MW_REFRESH_TOKEN = "refresh_token";

    public static final Uri MW_SECURE_CONTENT_URI = Uri.parse("content://" + MW_SECURE_AUTHORITY + "/auth");
    public static final Uri MW_OPEN_CONTENT_URI = Uri.parse("content://" + MW_OPEN_AUTHORITY + "/auth");
    static final String[] PROJECTION = {
            MW_EMAIL, MW_UID, MW_REFRESH_TOKEN
    };

    /**
     * Returns mail accounts whose name contains one of Constants.MAIL_DOMAINS, followed by MyWorld
     * accounts. The map is keyed by account name, so an account that matches several domains is
     * added once. A MyWorld account with the same name as a mail account replaces it and keeps the
     * mail account's position.
     */
    public static List getAccountsFiltered(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Map<String, Account> total = new LinkedHashMap<String, Account>();
        Account[] array = accountManager.getAccountsByType(MAIL_ACCOUNT_TOKEN);

        // Собираем аккаунты mrim
        for (Account account : array) {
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

        return new ArrayList(total.values());
    }

    /**
     * Credentials sign-in. On success the listener continues with executeCreateMyWorldRequest
     * using AuthType.MW.
     */
    public static void executeAuthTokenRequest(String login, String password, AuthUtils$AuthInterface authInterface) {
        CredentialsAuthTokenRequest request = new CredentialsAuthTokenRequest(login, password);
        authInterface.getApiManager().execute(request, new AuthUtils$AuthRequestListener(login, authInterface), true);
    }

    public static void executeExchangeAuthTokenRequest(String login, String mailToken, AuthUtils$AuthInterface authInterface) {
        ExchangeMwTokenRequest request = new ExchangeMwTokenRequest(mailToken);
        authInterface.getApiManager().execute(request, new AuthUtils$ExchangeMwTokenRequestListener(login, authInterface), true);
    }

    /**
     * The listener keeps mailToken so that AccountManager can invalidate it if the server answers
     * INVALID_GRANT.
     */
    public static void executeAuthMpopCookieRequest(String userName, String mailToken, AuthUtils$AuthInterface authInterface) {
        authInterface.getApiManager().execute(new CookieAuthTokenRequest(mailToken), new AuthUtils$MpopCookieRequestListener(userName, authInterface, mailToken), true);
    }

    public static void executeCreateMyWorldRequest(AuthInfo authInfo, String userName, Preferences$AuthType authType, AuthUtils$AuthInterface authInterface) {
        CreateMyWorldRequest request = new CreateMyWorldRequest();
        request.setAuthInfo(authInfo);
        AuthUtils$CreateMyWorldRequestListener listener = new AuthUtils$CreateMyWorldRequestListener(authInfo, userName, authType, authInterface);

        authInterface.getApiManager().execute(request, listener, true);
    }

    /**
     * Reads only the first row of the open provider. Returns an empty list when the query throws,
     * returns no cursor, has no rows, or the first email is empty.
     */
    private static List getMyWorldAccounts(Context context) {

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MW_OPEN_CONTENT_URI, PROJECTION, null, null, null);
        } catch (SecurityException | NullPointerException e) {
            // MyWorld account provider is unavailable or not readable
        }

        if (cursor != null && cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(MW_EMAIL));
            if (TextUtils.isEmpty(id)) {
                return Collections.emptyList();
            }
            List<Account> result = new ArrayList<Account>();
            result.add(new Account(id, MW_ACCOUNT_TYPE));
            cursor.close();
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Looks up the refresh token for login in the secure provider. Returns null when the provider
     * is unavailable or empty, or when no row's email equals login. The first match wins.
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
            // Each row's email is compared to login in addition to the selection filter.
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
        }
        return token;
    }
}
