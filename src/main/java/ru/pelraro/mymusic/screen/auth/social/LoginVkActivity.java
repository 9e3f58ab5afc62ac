/*
 * Plugs the VK provider into BaseSocialLoginActivity. It shows LoginVkFragment for the token step,
 * tags the login as VK, and builds the code exchange request from this client's credentials.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.o2auth.O2AuthCodeRequest;
import ru.pelraro.mymusic.base.Preferences;

/**
 * Hosts LoginVkFragment, the VK web login, which exchanges the code itself. EXTRA_IMPORT_ONLY is
 * passed on to it.
 */
public class LoginVkActivity extends BaseSocialLoginActivity {

    private static final String O2_CLIENT_ID = "YOUR_O2_CLIENT_ID";
    private static final String O2_CLIENT_SECRET = "YOUR_O2_CLIENT_SECRET";

    /**
     * Hands the import-only flag to the fragment, so the fragment knows whether to sign in or only
     * import.
     */
    @Override
    public void requestForSocialToken() {
        Bundle args = new Bundle(1);
        args.putBoolean(EXTRA_IMPORT_ONLY, mImportOnly);
        setContentWithFragment(R.layout.content_toolbar, R.id.content, LoginVkFragment.class, args);
    }

    @Override
    protected Preferences.AuthType getAuthType() {
        return Preferences.AuthType.VK;
    }

    @Override
    protected O2AuthCodeRequest getAuthRequest(String code) {
        return new O2AuthCodeRequest(code, O2_CLIENT_ID, O2_CLIENT_SECRET);
    }

    @Override
    public String getScreenName() {
        return "SSO c ВК";
    }
}
