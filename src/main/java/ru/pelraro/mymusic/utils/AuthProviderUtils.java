package ru.pelraro.mymusic.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.audio.CreateMyRequest;
import ru.pelraro.mymusic.api.request.auth.CookieAuthRequest;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.api.request.auth.RefreshTokenAuthRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.PlayerIntents;

/**
 * Sign-in of the app: the accounts on the device (mail accounts of the service and the MyWorld
 * account), getting a session for credentials, a MyWorld refresh token or a mail account token, and
 * then creating the user's music profile and switching the app to the new session.
 */
public final class AuthProviderUtils {

    static final String MAIL_ACCOUNT_TYPE = "ru.pelraro";
    static final String MW_ACCOUNT_TYPE = "MyWorld";
    private static final Uri MW_OPEN_CONTENT_URI = Uri.parse("content://ru.pelraro.my.open_auth_provider/auth");
    private static final Uri MW_SECURE_CONTENT_URI = Uri.parse("content://ru.pelraro.my.secure_auth_provider/auth");
    private static final String[] PROJECTION = {"email", "uid", "refresh_token"};

    private AuthProviderUtils() {
    }

    /**
     * Mail accounts with one of Constants.MAIL_DOMAINS, then the MyWorld account; one per name, a
     * MyWorld account replacing a mail account of the same name.
     */
    public static List<Account> getAccounts(Context context) {
        Map<String, Account> accounts = new LinkedHashMap<String, Account>();
        for (Account account : AccountManager.get(context).getAccountsByType(MAIL_ACCOUNT_TYPE)) {
            for (String domain : Constants.MAIL_DOMAINS) {
                if (account.name.contains(domain)) {
                    accounts.put(account.name, account);
                }
            }
        }
        Cursor cursor = query(context, MW_OPEN_CONTENT_URI, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                    if (!TextUtils.isEmpty(email)) {
                        accounts.put(email, new Account(email, MW_ACCOUNT_TYPE));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<Account>(accounts.values());
    }

    /**
     * The refresh token the MyWorld app keeps for the login, or null.
     */
    public static String getRefreshToken(Context context, String login) {
        String token = null;
        Cursor cursor = query(context, MW_SECURE_CONTENT_URI, "email=?", new String[]{login});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (login.equals(cursor.getString(cursor.getColumnIndexOrThrow("email")))) {
                        token = cursor.getString(cursor.getColumnIndexOrThrow("refresh_token"));
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return token;
    }

    /**
     * Null when the MyWorld app is not installed or does not let us read.
     */
    private static Cursor query(Context context, Uri uri, String selection, String[] args) {
        try {
            return context.getContentResolver().query(uri, PROJECTION, selection, args, null);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Signs in with e-mail and password.
     */
    public static void sendCredentials(String email, String password, HasFragmentHost host) {
        host.getHelper().startLoader(new PasswordAuthRequest(email, password), new TrackRequestCallback(email, host), true);
    }

    /**
     * Signs in with the refresh token of the MyWorld account.
     */
    public static void requestSession(String login, String refreshToken, HasFragmentHost host) {
        host.getHelper().startLoader(new RefreshTokenAuthRequest(refreshToken), new TrackRequestCallback(login, host), true);
    }

    /**
     * Signs in with the token of a mail account on the device.
     */
    public static void fetchUserInfo(String accountName, String mailToken, HasFragmentHost host) {
        host.getHelper().startLoader(new CookieAuthRequest(mailToken), new MpopCookieRequestListener(accountName, host, mailToken), true);
    }

    /**
     * With a new session: makes sure the user has a music profile, then replaces the stored session
     * with it and restarts the main screen.
     */
    public static void performAuthorizedRequest(AuthInfo authInfo, String login, AuthType type, HasFragmentHost host) {
        CreateMyRequest request = new CreateMyRequest();
        request.setSession(authInfo);
        host.getHelper().startLoader(request, new CreateMyCallback(authInfo, login, type, host), true);
    }

    static class CreateMyCallback extends LoaderCallbacksAdapter {
        private final AuthInfo authInfo;
        private final String login;
        private final AuthType type;
        private final HasFragmentHost host;

        CreateMyCallback(AuthInfo authInfo, String login, AuthType type, HasFragmentHost host) {
            this.authInfo = authInfo;
            this.login = login;
            this.type = type;
            this.host = host;
        }

        @Override
        public void onLoadSucceeded(LoaderSource loader, Object result) {
            super.onLoadSucceeded(loader, result);
            FragmentActivity activity = host.getFragmentManager();
            // The previous session is ended before the new one is stored.
            AppUtils.unregisterGcm(activity);
            AppPreferences.saveAuthWithEmail(authInfo, login, type);
            // A social login looks like "12345@vk"; the part before '@' is the user's id there.
            if (login != null) {
                if (login.endsWith("@vk")) {
                    AppPreferences.setVkUserId(login.substring(0, login.indexOf('@')));
                    AppPreferences.getVkImportFromLogin().setBoolean(true);
                } else if (login.endsWith("@ok")) {
                    AppPreferences.setOkUserId(login.substring(0, login.indexOf('@')));
                    AppPreferences.getOkImportFromLogin().setBoolean(true);
                }
            }
            PlayerIntents.startRefreshNow();
            MusicActivity.startInNewTask(activity, false);
            activity.finish();
        }

        @Override
        public void onLoadFailed(LoaderSource loader, Exception error) {
            super.onLoadFailed(loader, error);
            ErrorToaster.showError(host.getFragmentManager(), error);
        }
    }
}
