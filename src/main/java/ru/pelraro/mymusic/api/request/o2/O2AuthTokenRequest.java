/*
 * Exchanges an authorization code for an access token at the shared token URL. The grant type and
 * code go in the parameters. The client id and secret go into a Basic Authorization header as
 * base64 of "id:secret". The reply yields the access_token string.
 */
package ru.pelraro.mymusic.api.request.o2;

import android.content.Context;

import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.http.params.ParamList;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ParamsRequest;

public class O2AuthTokenRequest extends O2BaseRequest implements ParamsRequest {

    private final String code;
    private final String clientId;
    private final String clientSecret;

    @Override
    protected Object wrapString(String body) throws JSONException {
        return parseToken(body);
    }

    public O2AuthTokenRequest(String code, String clientId, String clientSecret) {
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    protected String parseToken(String body) throws JSONException {
        JSONObject reader = new JSONObject(body);
        // getString throws JSONException when access_token is missing, so a reply without a token
        // fails instead of returning null.
        return reader.getString("access_token");
    }

    @Override
    public void addParams(Context context, List<NameValuePair> params) {
        params.add(new NameValuePair("grant_type", "authorization_code"));
        params.add(new NameValuePair("code", code));
    }

    @Override
    protected void onRequestCreated(Context context, Request request) {
        super.onRequestCreated(context, request);
        ParamList params = request.getParams();
        // Sends the platform's default http.agent value as the User-Agent.
        params.create("User-Agent", System.getProperty("http.agent"));
        params.create("Authorization", "Basic " + AndroidUtils.base64Encode((clientId + ":" + clientSecret)));
    }
}
