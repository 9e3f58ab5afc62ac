/*
 * Logs, as an error, each message the auth token Handler passes to this callback; returning false
 * lets the Handler's own handleMessage run as well.
 */
package ru.pelraro.mymusic.screen.auth;

import android.os.Handler;
import android.os.Message;

import ru.pelraro.mymusic.utils.AppLog;

public class AuthErrorHandlerCallback implements Handler.Callback {
    final ChooseAccountDialog owner;

    public AuthErrorHandlerCallback(ChooseAccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppLog.error("ChooseAccountDialog", "Handler.Callback gets ERROR " + msg);
        return false;
    }
}
