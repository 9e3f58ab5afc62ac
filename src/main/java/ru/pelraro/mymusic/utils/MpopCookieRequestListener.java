/*
 * On success it runs the parent handler and then logs a Flurry event. On failure it logs the
 * error. An AuthException with INVALID_GRANT invalidates a token, shows a login error and restarts
 * the app in place of the parent handling, and any other failure goes to the parent.
 */
package ru.pelraro.mymusic.utils;

import android.accounts.AccountManager;

import com.flurry.android.FlurryAgent;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;

class MpopCookieRequestListener extends TrackRequestCallback {

    private final String authType;

    public MpopCookieRequestListener(String currentTrackInfo, HasFragmentHost activityHolder,
            String authType) {
        super(currentTrackInfo, activityHolder);
        this.authType = authType;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, AuthInfo data) {
        super.onLoadSucceeded(source, data);
        FlurryAgent.logEvent("SSO c Почтой: Успешно");
    }


    @Override
    public void onLoadFailed(LoaderSource source, Exception exception) {
        AppLog.error("AuthUtils", "MpopCookieRequestListener.onFailed: " + exception);
        if (exception instanceof AuthException
                && ((AuthException) exception).getError() == AuthError.INVALID_GRANT) {
            // The FragmentActivity returned here serves as the context for AccountManager.get and
            // is passed on to the toast and restart calls.
            final android.support.v4.app.FragmentActivity fragmentManager = activityHolder
                    .getFragmentManager();
            // invalidateAuthToken drops the given string, here authType, from the token cache for
            // account type ru.pelraro.
            AccountManager manager = AccountManager.get(fragmentManager);
            manager.invalidateAuthToken("ru.pelraro", authType);

            ErrorToaster.showMessage(fragmentManager, R.string.auth_error_login_failed);
            AppUtils.restartApp(fragmentManager);
            return;
        }
        super.onLoadFailed(source, exception);
    }
}
