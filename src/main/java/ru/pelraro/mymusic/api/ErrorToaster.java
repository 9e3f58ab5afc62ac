package ru.pelraro.mymusic.api;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanberen.hlplib.http.ConnectionException;
import com.lanberen.hlplib.utils.MessageDialogFragment;

import java.io.IOException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.auth.AuthError;
import ru.pelraro.mymusic.api.request.auth.AuthException;

/**
 * Shows request failures of the newer client to the user as toasts: the server's message for an
 * API error, "wrong login or password" for rejected credentials, "no connection" for network
 * failures, a general text otherwise.
 */
public final class ErrorToaster {

    private ErrorToaster() {
    }

    public static void showError(Context context, Exception e) {
        if (context == null) {
            return;
        }
        if (e instanceof ApiErrorException && ((ApiErrorException) e).getError() != null
                && !TextUtils.isEmpty(((ApiErrorException) e).getError().getErrorMessage())) {
            Toast.makeText(context, ((ApiErrorException) e).getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (e instanceof AuthException && ((AuthException) e).getError() == AuthError.INVALID_GRANT) {
            showMessage(context, R.string.auth_error_login_failed);
        } else if (e instanceof ConnectionException || e instanceof IOException) {
            showMessage(context, R.string.error_no_connection);
        } else {
            showMessage(context, R.string.error_something_wrong);
        }
    }

    public static void showMessage(Context context, int messageRes) {
        if (context != null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Where only a fragment manager is at hand, the message is shown in a dialog.
     */
    public static void showMessage(FragmentManager fragmentManager, int messageRes) {
        new MessageDialogFragment.Builder()
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok)
                .show(fragmentManager);
    }
}
