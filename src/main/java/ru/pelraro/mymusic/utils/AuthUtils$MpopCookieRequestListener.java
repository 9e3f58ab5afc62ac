package ru.pelraro.mymusic.utils;

import android.accounts.AccountManager;
import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.Request;
import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;

class AuthUtils$MpopCookieRequestListener extends AuthUtils$AuthRequestListener {

        private final String mToken;

        public AuthUtils$MpopCookieRequestListener(String email, AuthUtils$AuthInterface authInterface, String token) {
            super(email, authInterface);
            mToken = token;
        }

        @Override
        public void onSuccess(Request<? extends AuthInfo> request, AuthInfo result) {
            super.onSuccess(request, result);
            FlurryAgent.logEvent("SSO c Почтой: Успешно");
        }

        @Override public void onFailed(Request<? extends AuthInfo> request, Exception e) {
            MwLog.e(AuthUtils.TAG, "MpopCookieRequestListener.onFailed: " + e);
            // On INVALID_GRANT the mail token is dropped from AccountManager's cache so it is not
            // reused, and the user is sent back to authorization. super.onFailed is skipped on
            // this path, so neither the dialog nor the default toast appears.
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
