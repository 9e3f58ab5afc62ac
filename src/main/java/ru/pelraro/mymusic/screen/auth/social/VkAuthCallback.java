package ru.pelraro.mymusic.screen.auth.social;

import android.app.Activity;

import com.lanberen.hlplib.task.TaskCallback;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.utils.ActivityWrapper;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

/**
 * Receives the VK token exchange result, as SocialAuthCallback does for OK.
 */
class VkAuthCallback extends TaskCallback<AuthResult2> {
    final NewVkActivity activity;

    VkAuthCallback(NewVkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(AuthResult2 result, Exception error) {
        super.onResult(result, error);

        if (error != null) {
            ErrorToaster.showError(activity, error);
            activity.finish();
        } else {
            com.flurry.android.FlurryAgent.logEvent("SSO c ВК: Успешно");

            if (activity.importOnly) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                AuthProviderUtils.performAuthorizedRequest(
                        result.token,
                        result.login,
                        AuthType.VK,
                        new ActivityWrapper(activity));
            }
        }
    }

    @Override
    public void onCancelled(AuthResult2 result, Exception error) {
        super.onCancelled(result, error);
        activity.finish();
    }
}
