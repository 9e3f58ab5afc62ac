/*
 * Runs the second half of a social sign-in, after a subclass has obtained an authorization code
 * from the provider through requestForSocialToken and passed it to getAccessToken. A background
 * Task exchanges that code for a provider access token, turns the token into the service's
 * AuthInfo and fetches the signed-in user's email. On success the screen either returns RESULT_OK
 * at once (import-only mode) or hands the AuthInfo and email to AuthUtils to create the account.
 * On an error or a cancel it just finishes.
 */
package ru.pelraro.mymusic.screen.auth.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.threading.AsyncTaskManager.ManagedAsyncTask;
import com.lanberen.hlplib.threading.SimpleResultAsyncTaskListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.auth.AccessTokenAuthRequest;
import ru.pelraro.mymusic.api.request.mw.UsersGetInfoRequest;
import ru.pelraro.mymusic.api.request.o2auth.O2AuthCodeRequest;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.AuthUtils;

public abstract class BaseSocialLoginActivity extends BaseActivity {

    /**
     * Intent extra key; when true, a successful login only reports RESULT_OK and skips account
     * creation.
     */
    public static final String EXTRA_IMPORT_ONLY = "import_only";

    protected boolean mImportOnly;

    /**
     * Carries the outcome of the background calls to the listener in getAccessToken.
     */
    static class Result {

        public final AuthInfo authInfo;
        public final String email;

        public Result(AuthInfo authInfo, String email) {
            this.authInfo = authInfo;
            this.email = email;
        }
    }

    /**
     * Runs three dependent API calls off the main thread and shows a wait dialog while they run.
     */
    static class Task extends ManagedAsyncTask {

        private final Context mContext;

        private final boolean mImportOnly;

        private final O2AuthCodeRequest mRequest;

        public Task(Context context, boolean importOnly, O2AuthCodeRequest request) {
            // The application context is kept so the task does not hold on to an activity that may
            // be destroyed while the calls run.
            mContext = context.getApplicationContext();
            mImportOnly = importOnly;
            mRequest = request;
        }

        @Override
        @lombok.SneakyThrows
        protected Result doBackground(Object... p) {
            // Order is fixed: the code request yields the access token, that token yields
            // AuthInfo, and the user-info request must carry that AuthInfo.
            final String o2accessToken = ApiManager.execute(mContext, mRequest, null);
            final AuthInfo info = ApiManager.execute(mContext, new AccessTokenAuthRequest(o2accessToken), null);
            final UsersGetInfoRequest request = new UsersGetInfoRequest(info.uid);
            request.setAuthInfo(info);
            final ArrayList<UserInfo> infos = ApiManager.execute(mContext, request, null);
            // Only the first returned user is used; an empty list makes get(0) throw.
            final String email = infos.get(0).email;
            return new Result(info, email);
        }

        @Override
        public Dialog onCreateProgressDialog(Context context) {
            return WaitDialogProvider.createDialog(context);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before requestForSocialToken starts the flow, because the success branch later
        // checks it; a missing extra means a full login.
        mImportOnly = getIntent().getBooleanExtra(EXTRA_IMPORT_ONLY, false);
        requestForSocialToken();
    }

    /**
     * Subclasses call this with the provider's authorization code; the task is attached to this
     * activity's task manager.
     */
    protected void getAccessToken(String code) {
        getAsyncTaskManager().attach(new Task(this, mImportOnly, getAuthRequest(code)), new SimpleResultAsyncTaskListener<Result>() {

            @Override
            public void onFinished(Result result, Exception exception) {
                super.onFinished(result, exception);
                if (exception != null) {
                    ErrorHandler.showErrorToast(BaseSocialLoginActivity.this, exception);
                    finish();
                } else {
                    FlurryAgent.logEvent("SSO c ВК: Успешно");
                    if (mImportOnly) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        final AuthUtils.BaseActivityAuthInterface callback = new AuthUtils.BaseActivityAuthInterface(BaseSocialLoginActivity.this);
                        // Account creation continues in AuthUtils, which reports back through a
                        // callback bound to this activity.
                        AuthUtils.executeCreateMyWorldRequest(result.authInfo, result.email, getAuthType(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(ru.pelraro.mymusic.screen.auth.social.BaseSocialLoginActivity.Result result, Exception exception) {
                super.onCancelled(result, exception);
                // Cancelling closes the screen without calling setResult, so the caller gets the
                // default RESULT_CANCELED.
                finish();
            }

        }).executeQuick();
    }

    /**
     * Login type passed to AuthUtils when the account is created.
     */
    protected abstract Preferences.AuthType getAuthType();

    /**
     * Builds the request that exchanges the given authorization code for a provider access token.
     */
    protected abstract O2AuthCodeRequest getAuthRequest(String code);

    /**
     * Called from onCreate to start obtaining the authorization code; the subclass must call
     * getAccessToken when it arrives.
     */
    public abstract void requestForSocialToken();

}
