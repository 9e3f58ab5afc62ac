/*
 * Watches the OAuth pages loaded in a WebView for a redirect to the code URL from
 * Constants.getO2CodeUrl(). On that redirect it hides the view and starts TokenExchangeTask with
 * the code through the fragment's task store, and SocialAuthCallback handles the result. Load
 * errors, an error parameter or a missing code all go to fragment.onAuthFailed(). Because the view
 * is set to GONE, any later page start that matches the code URL fails the visibility check, so
 * the exchange starts at most once while the view stays hidden. On the VK authorize page it
 * injects a script into the login form.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

/**
* WebViewClient for the OAuth login page: catches the redirect with the authorization code
*/
class AuthWebViewClient extends WebViewClient {
    final OkLoginFragment fragment;

    AuthWebViewClient(OkLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        fragment.onAuthFailed();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLog.error("BaseFragment", "ON PAGE STARTED: " + withoutParameters(url));
        if (url.startsWith(Constants.getO2CodeUrl()) && view.getVisibility() == View.VISIBLE) {
            // hide webview
            view.stopLoading();
            view.setVisibility(View.GONE);

            // The error parameter is checked first, so a redirect that carries both error and code
            // still counts as a failure.
            Uri uri = Uri.parse(url);
            String error = uri.getQueryParameter("error");
            if (error != null) {
                fragment.onAuthFailed();
            } else {
                String code = uri.getQueryParameter("code");
                // An absent code parameter (null) and an empty one both fail here.
                if (TextUtils.isEmpty(code)) {
                    fragment.onAuthFailed();
                } else { // Authorization flow, stage two:
                    // Exchange temporary code for authorization token
                    TokenExchangeTask task = new TokenExchangeTask(fragment.getActivity(), code, fragment.importOnly);
                    // fragment.importOnly goes to the task as importAfterAuth, so the audio import
                    // runs inside the same background exchange.
                    fragment.getStore().attach(task, new SocialAuthCallback(this))
                            .execute();
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.startsWith("https://oauth.vk.com/authorize")) {
            // After the first submit, the script disables the form's submit button so the login
            // form cannot be sent again while the page is loading.
            view.loadUrl("javascript:if(document.forms && document.forms[0]) document.forms[0].onsubmit = function () {document.querySelector('input[type=submit]').disabled = true;}");
        }
    }

    // Drops query and fragment so authorization codes and tokens stay out of the log
    private static String withoutParameters(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }
}
