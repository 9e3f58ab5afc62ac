/*
 * Callable that runs a TokenRefreshRequest synchronously through LoaderManager and saves the
 * resulting AuthInfo to preferences. If the refresh fails with an AuthException, the app is
 * restarted first and the exception is then rethrown, so the caller still sees the failure.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderManager;

import java.util.concurrent.Callable;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;

final class TokenRefreshTask implements Callable {
    final Context context;

    TokenRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws AuthException {
        return refreshTokenNow();
    }

    /**
     * SneakyThrows lets any other checked exception raised inside escape without being declared.
     */
    @lombok.SneakyThrows
    public Void refreshTokenNow() throws AuthException {
        try {
            AuthInfo authInfo = LoaderManager.load(context, new TokenRefreshRequest(), null);
            AppPreferences.saveAuth(authInfo);
        } catch (AuthException e) {
            AppUtils.restartApp(context);
            throw e;
        }

        return null;
    }

}
