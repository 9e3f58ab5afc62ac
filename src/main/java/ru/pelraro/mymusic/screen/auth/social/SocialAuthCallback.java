/*
 * Handles the result of TokenExchangeTask for the fragment that it reaches through the web client.
 * On an error it shows the error and closes the activity. On success it logs an analytics event
 * and then does one of two things: in import-only mode it returns RESULT_OK, and otherwise it
 * signs in through AuthProviderUtils with AuthType.OK and a FragmentCallback. Cancellation also
 * closes the activity.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.app.Activity;

import com.lanberen.hlplib.task.TaskCallback;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.utils.AuthProviderUtils;
import ru.pelraro.mymusic.utils.FragmentCallback;

class SocialAuthCallback extends TaskCallback<AuthResult2> {
    final AuthWebViewClient webClient;

    SocialAuthCallback(AuthWebViewClient client) {
        webClient = client;
    }

    @Override
    public void onResult(AuthResult2 result, Exception error) {
        super.onResult(result, error);

        if (error != null) {
            ErrorToaster.showError(webClient.fragment.getActivity(), error);
            webClient.fragment.getActivity().finish();
        } else {
            com.flurry.android.FlurryAgent.logEvent("SSO c \u041e\u041a: \u0423\u0441\u043f\u0435\u0448\u043d\u043e");

            // This is the same flag the task received, so in import-only mode the import has
            // already started and only the result needs reporting.
            if (webClient.fragment.importOnly) {
                webClient.fragment.getActivity().setResult(Activity.RESULT_OK);
                webClient.fragment.getActivity().finish();
            } else {
                AuthProviderUtils.performAuthorizedRequest(
                        result.token,
                        result.login,
                        AuthType.OK,
                        new FragmentCallback(webClient.fragment));
            }
        }
    }

    @Override
    public void onCancelled(AuthResult2 result, Exception error) {
        super.onCancelled(result, error);
        webClient.fragment.getActivity().finish();
    }

}
