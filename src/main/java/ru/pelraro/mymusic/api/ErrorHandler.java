package ru.pelraro.mymusic.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.mw.MwApiException;

/**
 * Shows request failures of the older client to the user as toasts: the server's message for an
 * API error, "no network" for network failures, a general text otherwise.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void showErrorToast(Context context, Exception e) {
        if (context == null) {
            return;
        }
        if (e instanceof MwApiException && ((MwApiException) e).getError() != null
                && !TextUtils.isEmpty(((MwApiException) e).getError().getErrorMessage())) {
            Toast.makeText(context, ((MwApiException) e).getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            showErrorToast(context, R.string.error_no_network);
        } else {
            showErrorToast(context, R.string.error_error_occured);
        }
    }

    public static void showErrorToast(Context context, int messageRes) {
        if (context != null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
        }
    }
}
