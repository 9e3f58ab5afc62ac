package ru.pelraro.mymusic.screen.auth.social;

import android.app.Dialog;
import android.content.Context;

import com.vk.sdk.VKAccessToken;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.ApiError;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.api.request.audio.ImportStep;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.api.request.auth.AccessTokenAuthRequest;
import ru.pelraro.mymusic.api.request.auth.VkTokenAuthRequest;
import ru.pelraro.mymusic.api.request.o2.O2AuthTokenRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import com.lanberen.hlplib.task.DialogTask;
import com.lanberen.hlplib.loader.LoaderManager;

/**
 * Trades the VK SDK access token for an o2 code at the oauth2_vk_token redirect, then goes on as
 * TokenExchangeTask does for OK: session token, session and user email, and the VK import when
 * asked.
 */
class VkTokenExchangeTask extends DialogTask {

    private final VKAccessToken vkToken;
    private final Context appContext;
    private final boolean importAfterAuth;

    public VkTokenExchangeTask(Context context, VKAccessToken vkToken, boolean importAfterAuth) {
        appContext = context.getApplicationContext();
        this.vkToken = vkToken;
        this.importAfterAuth = importAfterAuth;
    }

    @Override
    @lombok.SneakyThrows
    protected AuthResult2 compute(Object... val) throws ApiErrorException {
        String authCode = LoaderManager.load(appContext,
                new VkTokenAuthRequest(NewVkActivity.VK_CLIENT_ID, vkToken.accessToken, String.valueOf(vkToken.expiresIn)),
                null);

        String responseString = LoaderManager.load(appContext,
                new O2AuthTokenRequest(authCode, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"),
                null);

        AuthInfo authInfo = LoaderManager.load(appContext,
                new AccessTokenAuthRequest(responseString),
                null);

        UsersInfoRequest request = new UsersInfoRequest(authInfo.uid);
        request.setSession(authInfo);
        ArrayList<UserInfo> result = LoaderManager.load(appContext, request, null);

        UserInfo user = result.get(0);
        String accountName = user.email;
        // The VK id is the email part before '@', as for OK.
        String vkId = accountName.substring(0, accountName.indexOf('@'));

        if (importAfterAuth) {
            ImportStep importResult = LoaderManager.load(appContext, AudioImportRequest.vkRequest(vkId), null);
            if (importResult == ImportStep.FAILED) {
                throw new ApiErrorException(new ApiError(0, appContext.getString(R.string.error_import_failed)));
            } else {
                AppPreferences.getVkImportStarted().setBoolean(true);
                AppPreferences.setVkUserId(vkId);
            }
        }

        return new AuthResult2(authInfo, accountName);
    }

    @Override
    public Dialog createDialog(Context context) {
        return WaitDialogProvider.createDialog(context);
    }
}
