package ru.pelraro.mymusic.screen.auth.social;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.WebViewFragment;
import ru.pelraro.mymusic.utils.Constants;

/**
 * Shows the OK web login in a WebView. AuthWebViewClient catches the redirect that carries the
 * code and runs TokenExchangeTask; SocialAuthCallback then signs in or, for import only, returns
 * RESULT_OK.
 */
public class OkLoginFragment extends WebViewFragment {

    private static final String OK_CLIENT_ID = "YOUR_OK_CLIENT_ID";
    /**
     * The o2 client the code is issued for; TokenExchangeTask exchanges it with the same id.
     */
    private static final String O2_CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * This yields ".../oauth2_ok?client_id=<OK id>&o2client=<O2 id>&display=touch".
     */
    private static String getUrl() {
        final Uri.Builder uri = Uri.parse(Constants.getSocialAuthUrl("ok")).buildUpon();
        uri.appendQueryParameter("client_id", OK_CLIENT_ID);
        uri.appendQueryParameter("o2client", O2_CLIENT_ID);
        uri.appendQueryParameter("display", "touch");
        return uri.toString();
    }

    boolean importOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments importOnly stays false, which means the full login flow.
            importOnly = args.getBoolean(OldLoginOkActivity.importOnlyKey, false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WebView webView = getWebView();
        // The login pages need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.loadUrl(getUrl());
    }

    final void onAuthFailed() {
        Toast.makeText(getActivity(), R.string.auth_error_login_failed, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }
}
