package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.base.Preferences$AuthType;
import ru.pelraro.mymusic.screen.auth.ChangePasswordDialogFragment;

/**
 * Base listener for token requests. On success it continues with executeCreateMyWorldRequest using
 * AuthType.MW. Subclasses inherit this, so exchange and cookie sign-ins are also saved as MW.
 */
class AuthUtils$AuthRequestListener extends SimpleRequestListener<AuthInfo> {

        protected final String email;
        protected final AuthUtils$AuthInterface authInterface;

        public AuthUtils$AuthRequestListener(String email, AuthUtils$AuthInterface authInterface) {
            this.email = email;
            this.authInterface = authInterface;
        }

        @Override
        public void onSuccess(Request<? extends AuthInfo> request, AuthInfo result) {
            super.onSuccess(request, result);

            AuthUtils.executeCreateMyWorldRequest(result, email, Preferences$AuthType.MW, authInterface);
        }

        @Override
        public void onFailed(Request<? extends AuthInfo> request, Exception e) {
            super.onFailed(request, e);

            FragmentActivity activity = authInterface.getActivity();
            // MRIM_DISABLED opens the change-password dialog for this email. Every other failure
            // shows an error toast.
            if (e instanceof AuthException && ((AuthException) e).getError() == AuthError.MRIM_DISABLED) {
                ChangePasswordDialogFragment.showDialog(activity.getSupportFragmentManager(), email);
            } else {
                ErrorHandler.showErrorToast(activity, e);
            }
        }
    }
