/*
 * Holds the tokens, lifetime and user id from an authorization response, filled by parse from a
 * raw JSON string.
 */
package ru.pelraro.mymusic.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {
    public String refreshToken;
    public int expiresIn;
    public String uid;
    public String accessToken;

    /**
     * getString and getInt throw JSONException when a key is missing or cannot be converted, so
     * parse either returns a fully filled object or none at all; the x_mailru_vid key becomes uid.
     */
    public static AuthInfo parse(String response) throws JSONException{
        AuthInfo authInfo = new AuthInfo();
        JSONObject json = new JSONObject(response);
        authInfo.refreshToken = json.getString("refresh_token");
        authInfo.expiresIn = json.getInt("expires_in");
        authInfo.uid = json.getString("x_mailru_vid");
        authInfo.accessToken = json.getString("access_token");
        return authInfo;
    }

    @Override
    public String toString() {
        return "AuthInfo{" +
                "refreshToken='" + refreshToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
