/*
 * Exchanges an authorization code for an access token. It posts a url-encoded form with grant_type
 * and code to the token URL set by O2AuthRequest, and authenticates the client with an HTTP Basic
 * header built from the client id and secret. The access_token string is taken from the JSON
 * reply, while error replies are rejected earlier by the parent's checkResponse.
 */
package ru.pelraro.mymusic.api.request.o2auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.http.params.ParamList;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestPostUrlEncodedForm;

public class O2AuthCodeRequest extends O2AuthRequest implements RequestPostUrlEncodedForm {

    private final String mCode;
    private final String mClientId;
    private final String mClientSecret;

    public O2AuthCodeRequest(String code, String clientId, String clientSecret) {
        mCode = code;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }

    @Override
    protected String parseResponse(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        // getString throws JSONException when access_token is absent, so a reply without a token
        // fails instead of returning null.
        return json.getString("access_token");
    }

    @Override
    public void setEntityParameters(Context context, List<NameValuePair> parameters) {
        parameters.add(new NameValuePair("grant_type", "authorization_code"));
        parameters.add(new NameValuePair("code", mCode));
    }

    @Override
    protected void onRequestCreated(Context context, Request httpUriRequest) {
        // Parent setup runs first, then the extra headers go into the request's param list.
        super.onRequestCreated(context, httpUriRequest);
        ParamList headers = httpUriRequest.getParams();
        headers.create("User-Agent", System.getProperty("http.agent"));
        // The credentials are id and secret joined by a colon and passed through
        // Utils.encryptBase64.
        headers.create("Authorization", "Basic " + Utils.encryptBase64(mClientId + ":" + mClientSecret));
    }
}
