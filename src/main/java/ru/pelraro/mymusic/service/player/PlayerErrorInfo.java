/*
 * Chooses the string resource shown for a failed download from the exception, and can carry an
 * intent attached to the error.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;
import android.text.TextUtils;

import com.lanberen.hlplib.http.request.RequestAbortedException;

import ru.pelraro.mymusic.R;

public class PlayerErrorInfo {
    public final int errorResId;
    public Intent intent;

    public PlayerErrorInfo() {
        this.errorResId = R.string.player_download_error;
    }

    public PlayerErrorInfo(Exception exception) {
        // An aborted request maps to the Wi-Fi-only message. Otherwise an exception message
        // containing ENOSPC selects the out-of-space text, and anything else, including a null or
        // empty message, selects the generic download error.
        if (exception instanceof RequestAbortedException) {
            this.errorResId = R.string.error_wifi_only;
        } else {
            String message = exception.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("ENOSPC")) {
                this.errorResId = R.string.player_download_error_out_of_space;
            } else {
                this.errorResId = R.string.player_download_error;
            }
        }
    }

    public PlayerErrorInfo(Intent intent) {
        this();
        this.intent = intent;
    }

    public PlayerErrorInfo(Intent intent, Exception exception) {
        this(exception);
        this.intent = intent;
    }
}
