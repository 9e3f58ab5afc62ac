/*
 * Base for API method calls. buildUri collects the method name, app id and subclass parameters
 * into a sorted map, adds either session signing or time-based signing, and appends them as query
 * parameters. configureRequest sets up response caching from the subclass's durations, using a
 * cache key with the changing signing values stripped. handleError turns a failed response into
 * one of three outcomes: a retry after scheduling a token refresh, an ApiErrorException, or a
 * WrongResponseException. setSession lets a caller sign with a given AuthInfo instead of the
 * stored one.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.loader.RetryException;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.auth.TokenRefreshRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;

public abstract class BaseAudioRequest extends StringRequest {
    /**
     * When set, isSecure returns true, and this session's token and uid are used for signing in
     * place of the stored preferences.
     */
    private AuthInfo session;

    protected abstract String getMethodName(Context context);

    private static void addSessionParams(TreeMap<String, String> params, AuthInfo session) {
        // session_key and secure are put before the signature is computed, so both are covered by
        // it; sig itself is not yet in the map.
        params.put("session_key", (session == null) ? AppPreferences.getAuthAccessToken() : session.accessToken);
        params.put("secure", "0");
        params.put("sig", computeSignature((session == null) ? AppPreferences.getAuthUid() : session.uid, Constants.PRIVATE_KEY, params));
    }

    private static void addSecureParams(TreeMap<String, String> params) {
        // ctime is in seconds, so the signature changes each second; ctime is stripped again when
        // the cache key is built.
        params.put("ctime", Long.toString(System.currentTimeMillis() / 1000));
        params.put("secure", "1");
        params.put("sig", computeSignature((String) null, Constants.SECRET_KEY, params));
    }

    /**
     * The default adds nothing. Subclasses put their own keys here, and those keys are signed
     * along with the rest.
     */
    protected void addParams(Context context, Map params) {
    }

    // MD5 hex of uid + sorted "key=value" pairs + key
    private static String computeSignature(String uid, String key, TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        String signature = null;
        // A null or empty uid adds nothing to the input, which is the case for time-based signing
        // since it passes null.
        if (!TextUtils.isEmpty(uid)) {
            sb.append(uid);
        }

        Set<String> keys = params.keySet();
        // For uid "7", params app_id=A and method=m, and key K, the hashed input is
        // "7app_id=Amethod=mK". The TreeMap keeps the keys sorted, so the order is deterministic.
        for (String p : keys) {
            sb.append(p).append("=").append(params.get(p));
        }
        sb.append(key);
        try {
            signature = AndroidUtils.toHex(AndroidUtils.md5(sb.toString()));
        } catch (NoSuchAlgorithmException e) {
            AppUtils.reportExceptionWithLog(e, true);
        }
        // Stays null if MD5 is unavailable; that failure is reported, not thrown.
        return signature;
    }

    @Override
    protected void handleError(Context context, int responseCode, String responseText) throws RetryException, WrappedRequestException, ApiErrorException, WrongResponseException {
        // A successful status with an empty body still fails, but with an unchecked
        // IllegalStateException instead of the declared exceptions.
        if (isSuccess(responseCode)) {
            if (TextUtils.isEmpty(responseText)) {
                throw new IllegalStateException("No response text");
            }
            return;
        }

        boolean retry = false;

        // Parsed before the status checks so a 400 can be examined by its code; the result is null
        // when the body holds no error object.
        ApiError apiErr = parseError(context, responseText);
        // 401 and 403 always retry, while a 400 retries only when its body carries CODE_102.
        if (responseCode == 401 || responseCode == 403) {
            retry = true;
        } else if (responseCode == 400) {
            if (apiErr != null) {
                switch (apiErr.getErrorCode()) {
                    case ApiError.CODE_102:
                        retry = true;
                        break;
                }
            }
        }

        if (retry) {
            try {
                // The refresh is scheduled before RetryException is thrown. If scheduling fails
                // with AuthException, that exception is wrapped instead and no retry is signalled.
                TokenRefreshRequest.scheduleRefresh(context);
                throw new RetryException();
            } catch (AuthException e) {
                throw new WrappedRequestException(e);
            }
        }

        if (apiErr != null) {
            throw new ApiErrorException(apiErr);
        }
        // Reached for failures that are not retried and whose body has no parsable error object.
        throw new WrongResponseException(responseCode, responseText);
    }

    protected ApiError parseError(Context context, String text) {
        return ApiError.fromJsonString(text);
    }

    @Override
    protected void onRequestCreated(Context context, Request request) {
        super.onRequestCreated(context, request);
        // Added to every request built by a subclass that calls super.
        request.getParams().create("X-Client-Version", Constants.getVersion());
    }

    @Override
    protected void configureRequest(Context context, HttpRequest req) {
        super.configureRequest(context, req);
        long duration = getCacheDuration();
        // A duration of zero or below, which is the default, disables caching. The soft TTL and
        // the 10-second timeout are set only when getStaleDuration is 0 or more, and the default
        // -1 is not.
        if (duration > 0) {
            req.setCacheKey(buildCacheKey(req));
            req.setCacheTtl(duration);
            long staleDuration = getStaleDuration();
            if (staleDuration >= 0) {
                req.setCacheSoftTtl(staleDuration);
                req.setTimeout(10, TimeUnit.SECONDS);
            }
        }
    }

    @NonNull
    protected String buildCacheKey(HttpRequest req) {
        String url = req.getUrl();

        if (AppPreferences.isLoggedIn()) {
            // Drops the per-request signing values so that requests differing only in them share
            // one cache entry. The patterns need a leading '&', which holds because app_id sorts
            // before session_key, ctime and sig.
            url = Pattern.compile("(&session_key=[0-9a-zA-Z]*)|(&sig=[0-9a-zA-Z]*)").matcher(url).replaceAll("");
            // Adding the uid keeps different users' cached responses apart, giving for example
            // "…&method=m&uid=7&version_code=35".
            return url + "&uid=" + AppPreferences.getAuthUid() + "&version_code=35";
        } else {
            url = Pattern.compile("(&ctime=[0-9]*)|(&sig=[0-9a-zA-Z]*)").matcher(url).replaceAll("");
            return url + "&version_code=35";
        }

    }

    protected String getBaseUrl() {
        return Constants.getApiUrl();
    }

    @Override
    protected Uri buildUri(Context context) {
        Uri.Builder builder = Uri.parse(getBaseUrl()).buildUpon();

        String methodName = getMethodName(context);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // An empty method name leaves "method" out of the URI.
        if (!TextUtils.isEmpty(methodName)) {
            params.put("method", methodName);
        }
        params.put("app_id", "YOUR_APP_ID");

        // Subclass parameters go in before signing so they become part of the signature.
        addParams(context, params);

        // isSecure chooses session signing (secure=0, PRIVATE_KEY, with uid) over time-based
        // signing (secure=1, SECRET_KEY, no uid).
        if (isSecure()) {
            addSessionParams(params, session);
        } else {
            addSecureParams(params);
        }

        // Entries come out of the TreeMap in key order, the same order the signature used.
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    public AuthInfo getSession() {
        return session;
    }

    public void setSession(AuthInfo session) {
        this.session = session;
    }

    public boolean isSecure() {
        // True when a session was set or when the stored login state says the user is logged in.
        return (session != null) || AppPreferences.isLoggedIn();
    }

    protected long getCacheDuration() {
        return 0;
    }

    /**
     * -1 means no soft TTL; subclasses that return 0 get one, along with the 10-second timeout.
     */
    protected long getStaleDuration() {
        return -1;
    }

}
