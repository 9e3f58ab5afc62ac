/*
 * Base for every request in this package: it assembles the signed API URL, adds the client version
 * header, sets up response caching and maps failed HTTP replies to retry or error exceptions.
 * getUri collects "method", "app_id" and the subclass's setUrlParameters into a sorted TreeMap,
 * signs them and appends them as the query. Subclasses supply getApiMethod, parameters, cache TTLs
 * and parseResponse; isAuthorized, from an explicit AuthInfo or the stored login, picks both the
 * signing scheme and usually the API method name.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanberen.hlplib.api.FullRetryException;
import com.lanberen.hlplib.http.DoNotRetryException;
import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.auth.TokenRefreshRequest;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.Constants;
import ru.pelraro.mymusic.utils.MwUtils;

public abstract class MwRequest extends StringRequest {

    /**
     * When set, this overrides the stored login for signing and counts as authorized even if
     * Preferences has no login.
     */
    private AuthInfo mAuthInfo;

    /**
     * Adds the session key and secure=0 before signing, so both are part of the signature; with no
     * AuthInfo the token and uid come from Preferences.
     */
    private static void signParamsRegular(TreeMap parameters, AuthInfo authInfo) {
        parameters.put("session_key", authInfo == null ? Preferences.getAuthAccessToken() : authInfo.accessToken);
        parameters.put("secure", "0");

        String uid = authInfo == null ? Preferences.getAuthUid() : authInfo.uid;
        parameters.put("sig", signParams(uid, Constants.PRIVATE_KEY, parameters));
    }

    private static void signParamsFree(TreeMap parameters) {
        // Current time in whole seconds, e.g. 1,700,000,123,456 ms becomes "1700000123"; this
        // changes each call, which is why buildCacheKey strips ctime.
        parameters.put("ctime", Long.toString(System.currentTimeMillis() / 1000));
        parameters.put("secure", "1");

        parameters.put("sig", signParams(null, Constants.SECRET_KEY, parameters));
    }

    /**
     * The signed string is the uid (if non-empty), then each key=value in the TreeMap's ascending
     * key order with no separators, then the secret key, hashed with MD5 as hex. For uid "u" and
     * parameters {a=1, b=2} it is "ua=1b=2" plus the key. "sig" is not yet in the map when this
     * runs, so it never signs itself. On NoSuchAlgorithmException the result is null.
     */
    private static String signParams(String uid, String secretKey, TreeMap parameters) {
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(uid)) {
            builder.append(uid);
        }
        Set keys = parameters.keySet();
        Iterator it = keys.iterator();
        while(it.hasNext()) {
            String key = (String)it.next();
            builder.append(key).append("=").append((String)parameters.get(key));
        }
        builder.append(secretKey);
        String sig = null;
        try {
            sig = Utils.byteArrayToHex(Utils.encryptMD5(builder.toString()));
        } catch (NoSuchAlgorithmException e) {
            MwUtils.handleException(e, true);
        }
        return sig;
    }

    @Override
    protected void checkResponse(Context context, int statusCode, String response) throws FullRetryException, DoNotRetryException, MwApiException, ResponseFormatException {

        // A success status with an empty body is treated as a failure rather than passed on to
        // parsing.
        if(isSuccess(statusCode)) {
            if (TextUtils.isEmpty(response)) {
                throw new IllegalStateException("No response text");
            }
            return;
        }

        MwApiError error = parseError(context, response);

        boolean doAutoRefresh = false;
        // 401 and 403 always trigger a token refresh, and 400 does so only when the body carries
        // AUTHORIZATION_FAILED; the 400 case needs no break because it is the last one.
        switch(statusCode) {
            case 403:
            case 401: {
                doAutoRefresh = true;
                break;
            }
            case 400:
                if(error != null) {
                    switch (error.getErrorCode()) {
                        case MwApiError.AUTHORIZATION_FAILED:
                            doAutoRefresh = true;
                            break;
                    }
                }
        }

        if (doAutoRefresh) {
            // If a refresh cannot be scheduled the request gives up with DoNotRetryException;
            // otherwise FullRetryException asks for the whole request to be run again after the
            // refresh.
            try {
                TokenRefreshRequest.scheduleRefresh(context);
            } catch (AuthException e) {
                throw new DoNotRetryException(e);
            }
            throw new FullRetryException();
        } else {
            // Without a refresh, a parseable error body becomes MwApiException and anything else
            // becomes ResponseFormatException with the status and raw text.
            if(error != null) {
                throw new MwApiException(error);
            } else {
                throw new ResponseFormatException(statusCode, response);
            }
        }
    }

    /**
     * Overridable hook; the default reads the standard {"error": ...} body.
     */
    protected MwApiError parseError(Context context, String responseText) {
        return MwApiError.from(responseText);
    }

    @Override
    protected void onRequestCreated(Context context, Request httpRequest) {
        super.onRequestCreated(context, httpRequest);
        httpRequest.getParams().create( "X-Client-Version", Constants.getXClientVersion() );
    }

    @Override
    protected void setupRequest(Context context, HttpRequest httpRequest) {
        super.setupRequest(context, httpRequest);
        final long cacheTtl = getCacheTtl();
        // Caching is only turned on for a positive TTL; a soft TTL of -1 (the default) skips both
        // the soft TTL and the 10-second timeout. For example, PlaylistInfoRequest (7 days, soft
        // 0) gets all four settings, while MusicSearchRequest (1 hour, soft -1) gets only the key
        // and TTL.
        if (cacheTtl > 0) {
            httpRequest.setCacheKey(buildCacheKey(httpRequest));
            httpRequest.setCacheTtl(cacheTtl);
            final long softCacheTtl = getSoftCacheTtl();
            if (softCacheTtl >= 0) {
                httpRequest.setCacheSoftTtl(softCacheTtl);
                httpRequest.setTimeout(10, TimeUnit.SECONDS);
            }
        }

    }

    /**
     * Removes the per-call parts of the URL (session_key and sig when authorized, ctime and sig
     * otherwise) so that repeated calls map to one cache entry, and appends the uid so that
     * different users do not share entries. The patterns need a leading "&"; "app_id" sorts before
     * "ctime", "session_key" and "sig" in the TreeMap, so those keys never come first in the
     * query.
     */
    @NonNull
    protected String buildCacheKey(HttpRequest httpRequest) {
        return Preferences.isAuthorized() ?
                Pattern.compile("(&session_key=[0-9a-zA-Z]*)|(&sig=[0-9a-zA-Z]*)").matcher(httpRequest.getUrl()).replaceAll("") + "&uid=" + Preferences.getAuthUid() + "&version_code=26" :
                Pattern.compile("(&ctime=[0-9]*)|(&sig=[0-9a-zA-Z]*)").matcher(httpRequest.getUrl()).replaceAll("") + "&version_code=26";
    }

    protected long getCacheTtl() {
        return 0;
    }

    protected long getSoftCacheTtl() {
        return -1;
    }

    protected String getBaseApiUrl() {
        return Constants.getApiUrl();
    }

    @Override
    protected Uri getUri(Context context) {
        // A TreeMap keeps the keys sorted, so the query string and the signature see the
        // parameters in the same order.
        Uri.Builder builder = Uri.parse(getBaseApiUrl()).buildUpon();
        TreeMap parameters = new TreeMap();
        String apiMethod = getApiMethod(context);

        if(!TextUtils.isEmpty(apiMethod)) {
            parameters.put("method", apiMethod);
        }

        parameters.put("app_id", "YOUR_APP_ID");

        // Subclass parameters must be added before signing, or they would be left out of the
        // signature.
        setUrlParameters(context, parameters);

        if (isAuthorized()) {
            signParamsRegular(parameters, mAuthInfo);
        } else {
            signParamsFree(parameters);
        }

        // sig is appended last in map order like any other key, not necessarily at the end of the
        // URL.
        Iterator ei = parameters.entrySet().iterator();
        while (ei.hasNext()) {
            Map.Entry entry = (Map.Entry) ei.next();
            builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
        }

        return builder.build();
    }

    protected void setUrlParameters(final Context context, final Map parameters) {
    }

    protected abstract String getApiMethod(Context context);

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(final AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public boolean isAuthorized() {
        // True if either an explicit AuthInfo was set or Preferences reports a stored login.
        final boolean authorized = mAuthInfo != null || Preferences.isAuthorized();
        return authorized;
    }

}
