/*
 * Exchanges an OAuth code for a session in the background behind a wait dialog. It trades the code
 * for a token response, parses that into an AuthInfo and loads the user's info to read the email.
 * When requested, it also starts an ok.ru audio import. Each request needs the previous one's
 * result, so the steps run strictly in order, and any failure ends the task with the exception
 * passed to the callback.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.api.request.audio.ApiError;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.ImportStep;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.api.request.auth.AccessTokenAuthRequest;
import ru.pelraro.mymusic.api.request.o2.O2AuthTokenRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import com.lanberen.hlplib.task.DialogTask;
import com.lanberen.hlplib.loader.LoaderManager;

/**
 * Task for obtaining authorization token and user email info
 * Used after successful oauth authorization in ok.ru
 */
class TokenExchangeTask extends DialogTask {

    private final String authCode;
    private final Context appContext;
    private final boolean importAfterAuth;

    public TokenExchangeTask(Context context, String authCode, boolean importAfterAuth) {
        // Keeping the application context rather than the passed activity stops the background
        // work from holding a reference to the activity.
        appContext = context.getApplicationContext();
        this.authCode = authCode;
        this.importAfterAuth = importAfterAuth;
    }

    @Override
    @lombok.SneakyThrows
    protected AuthResult2 compute(Object... val) throws ApiErrorException {
        String responseString = LoaderManager.load(appContext,
                new O2AuthTokenRequest(authCode, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"),
                null);

        AuthInfo authInfo = LoaderManager.load(appContext,
                new AccessTokenAuthRequest(responseString),
                null);

        UsersInfoRequest request = new UsersInfoRequest(authInfo.uid);
        // Attaches the new session so the user info request is authenticated.
        request.setSession(authInfo);
        ArrayList<UserInfo> result = LoaderManager.load(appContext, request, null);

        // Only the first user is used. An empty list would throw IndexOutOfBoundsException.
        UserInfo user = result.get(0);
        String accountName = user.email;

        if (importAfterAuth) {
            String okId = accountName.substring(0, accountName.indexOf('@'));
            ImportStep importResult = LoaderManager.load(appContext, AudioImportRequest.okRequest(okId), null);
            // A FAILED step becomes an ApiErrorException with code 0, so the callback shows the
            // message and closes the screen.
            if (importResult == ImportStep.FAILED) {
                throw new ApiErrorException(new ApiError(0, appContext.getString(R.string.error_import_failed)));
            } else {
                // Any other step records in preferences that the import has started, along with
                // the user id, for later use.
                AppPreferences.getOkImportStarted().setBoolean(true);
                AppPreferences.setOkUserId(okId);
            }
        }

        return new AuthResult2(authInfo, accountName);
    }

    @Override
    public Dialog createDialog(Context context) {
        return WaitDialogProvider.createDialog(context);
    }
}
