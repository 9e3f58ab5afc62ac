/*
 * Shows the VK OAuth login page in a WebView and catches the redirect that carries the
 * authorization code, hiding that page instead of showing it. A background Task exchanges the code
 * for an access token, the service's AuthInfo and the user's email. In import-only mode the Task
 * also starts a VK import for an id taken from the email and records it in Preferences. The finish
 * listener then either returns RESULT_OK or passes the result to AuthUtils to create the account.
 * Error paths show a toast and finish the host activity. The import-only flag is read from the
 * fragment arguments in onCreate, and the WebView client reads it when it builds the Task.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.threading.AsyncTaskManager.ManagedAsyncTask;
import com.lanberen.hlplib.threading.SimpleResultAsyncTaskListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.auth.AccessTokenAuthRequest;
import ru.pelraro.mymusic.api.request.mw.ImportRequest;
import ru.pelraro.mymusic.api.request.mw.MwApiError;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.UsersGetInfoRequest;
import ru.pelraro.mymusic.api.request.o2auth.O2AuthCodeRequest;
import ru.pelraro.mymusic.base.WebViewFragment;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.Preferences.AuthType;
import ru.pelraro.mymusic.utils.AuthUtils;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.Constants;

public class LoginVkFragment extends WebViewFragment {

    /**
     * Carries the AuthInfo and email from the background Task to the finish listener.
     */
    static class Result {
        public final AuthInfo authInfo;
        public final String email;

        public Result(AuthInfo authInfo, String email) {
            this.authInfo = authInfo;
            this.email = email;
        }
    }

    static class Task extends ManagedAsyncTask {

        private final Context mContext;
        private final String mCode;
        private final boolean mImportOnly;

        public Task(Context context, String code, boolean importOnly) {
            // The application context keeps the running Task from holding on to the activity.
            mContext = context.getApplicationContext();
            mCode = code;
            mImportOnly = importOnly;
        }

        @Override
        @lombok.SneakyThrows
        protected Result doBackground(Object... p) throws MwApiException {
            // The code is exchanged using this fragment's own O2 client id and secret.
            final String accessToken = ApiManager.execute(mContext, new O2AuthCodeRequest(mCode, O2_CLIENT_ID, O2_CLIENT_SECRET), null);
            final AuthInfo info = ApiManager.execute(mContext, new AccessTokenAuthRequest(accessToken), null);
            final UsersGetInfoRequest request = new UsersGetInfoRequest(info.uid);
            request.setAuthInfo(info);
            final ArrayList<UserInfo> infos = ApiManager.execute(mContext, request, null);
            // Only the first returned user's email is used; an empty list makes get(0) throw.
            final String email = infos.get(0).email;
            if (mImportOnly) {
                // The VK id is the part of the email before the first '@', so "12345@example"
                // gives "12345". An email without '@' makes indexOf return -1, and substring then
                // throws.
                String vkId = email.substring(0, email.indexOf('@'));
                ImportRequest.Result importResult = ApiManager.execute(mContext, ImportRequest.vk(vkId), null);
                // A FAILED import is turned into an MwApiException with a message from resources,
                // so it reaches the listener like any other API error.
                if (importResult == ImportRequest.Result.FAILED) {
                    throw new MwApiException(new MwApiError(0, mContext.getString(R.string.your_social_account_is_emailless_please_configure)));
                }
                // The preferences are written only after an import that did not fail.
                Preferences.getVkImportStarted().set(true);
                Preferences.setVkId(vkId);
            }
            return new Result(info, email);
        }

        @Override
        public Dialog onCreateProgressDialog(Context context) {
            return WaitDialogProvider.createDialog(context);
        }

    }

    /**
     * Intercepts page events from the VK login WebView and reports back to the fragment it holds.
     */
    static class Client extends WebViewClient {

        final LoginVkFragment fragment;

        Client(LoginVkFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps each link inside this WebView rather than handing it to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error ends the login with the VK failure toast.
            fragment.showErrorAndFinish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MwLog.e("BaseFragment", "ON PAGE STARTED: " + Uri.parse(url).buildUpon().clearQuery().build());
            // The OAuth redirect carries the authorization code; intercept it instead of showing the page
            if (url.startsWith(Constants.getO2CodeUrl()) && view.getVisibility() == View.VISIBLE) {
                // The visibility check also acts as a one-time guard: once the view is hidden,
                // later page starts on the redirect URL are ignored, so only one Task is started.
                view.stopLoading();
                view.setVisibility(View.GONE);
                final Uri uri = Uri.parse(url);
                // An "error" query parameter means the provider refused the login.
                if (uri.getQueryParameter("error") != null) {
                    fragment.showErrorAndFinish();
                } else {
                    final String code = uri.getQueryParameter("code");
                    // A missing or empty code is treated the same as a provider error.
                    if (TextUtils.isEmpty(code)) {
                        fragment.showErrorAndFinish();
                    } else {
                        // The Task is attached to the fragment's task manager and run with
                        // executeSlow; it reads mImportOnly as it was when the redirect arrived.
                        fragment.getAsyncTaskManager().attach(
                            new Task(fragment.getActivity(), code, fragment.mImportOnly),
                            new SimpleResultAsyncTaskListener<Result>() {

                                @Override
                                public void onFinished(Result result, Exception exception) {
                                    super.onFinished(result, exception);
                                    if (exception != null) {
                                        // On failure the toast uses the host activity, and then
                                        // that activity is closed.
                                        ErrorHandler.showErrorToast(fragment.getActivity(), exception);
                                        fragment.getActivity().finish();
                                    } else {
                                        FlurryAgent.logEvent("SSO c ВК: Успешно");
                                        // In import-only mode the import already ran inside the
                                        // Task, so only success is reported.
                                        if (fragment.mImportOnly) {
                                            fragment.getActivity().setResult(Activity.RESULT_OK);
                                            fragment.getActivity().finish();
                                        } else {
                                            final AuthUtils.BaseFragmentAuthInterface callback = new AuthUtils.BaseFragmentAuthInterface(fragment);
                                            // The login type is always VK here, and account
                                            // creation goes through a callback bound to this
                                            // fragment.
                                            AuthUtils.executeCreateMyWorldRequest(result.authInfo, result.email, AuthType.VK, callback);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(Result result, Exception exception) {
                                    super.onCancelled(result, exception);
                                    // A cancelled Task closes the host activity without setting a
                                    // result.
                                    fragment.getActivity().finish();
                                }

                            }).executeSlow();
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Disable the submit button once the VK login form is sent, to avoid double submission
            if (url.startsWith("https://oauth.vk.com/authorize")) {
                // The script first checks that a form exists, so pages without a form are left
                // unchanged.
                view.loadUrl("javascript:if(document.forms && document.forms[0]) document.forms[0].onsubmit = function () {document.querySelector('input[type=submit]').disabled = true;}");
            }
        }

    }

    private static final String O2_CLIENT_ID = "YOUR_O2_CLIENT_ID";
    private static final String O2_CLIENT_SECRET = "YOUR_O2_CLIENT_SECRET";

    private static final String VK_CLIENT_ID = "YOUR_VK_CLIENT_ID";

    /**
     * Builds the login URL from the "vk" social auth endpoint plus client_id, o2client and
     * display=touch query parameters.
     */
    private static String getUrl() {
        final Uri.Builder uri = Uri.parse(Constants.getSocialAuthUrl("vk")).buildUpon();
        uri.appendQueryParameter("client_id", VK_CLIENT_ID);
        uri.appendQueryParameter("o2client", O2_CLIENT_ID);
        uri.appendQueryParameter("display", "touch");
        return uri.toString();
    }

    /**
     * Package-private so that Client can read it; it stays false unless the arguments set it.
     */
    boolean mImportOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Uses the same key as LoginVkActivity's extra, so the activity can forward its intent
            // flag as an argument.
            mImportOnly = args.getBoolean(LoginVkActivity.EXTRA_IMPORT_ONLY, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard that a focused form field in the page may have left open.
        final View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WebView webView = getWebView();
        final WebSettings webSettings = webView.getSettings();
        // JavaScript is needed by the VK login page and by the script injected in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new Client(this));
        // The client is set before the first load, so the redirect with the code is intercepted
        // from the start.
        webView.loadUrl(getUrl());
    }

    /**
     * This is the shared failure exit: it shows the VK failure toast and finishes the host
     * activity.
     */
    final void showErrorAndFinish() {
        Toast.makeText(getActivity(), R.string.failed_to_authenticate_vk, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

}
