/*
 * Builds a request for user profile info, either for the ids passed in or, by default, for the
 * signed-in user's id read from Preferences. The API method name depends on whether the caller is
 * authorized, and the JSON array reply is turned into UserInfo objects. Replies are cached for one
 * hour, and soft caching can be switched off per request.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.MwUtils;

public class UsersGetInfoRequest extends MwRequest implements RequestGet {

    /**
     * Sent as the "uids" parameter; null when the default constructor finds no stored auth uid,
     * and then the parameter is left out.
     */
    private final String[] mUids;
    /**
     * When true, getSoftCacheTtl returns 0 instead of the parent's value; false unless
     * setSoftCacheMode changes it.
     */
    private boolean mSoftCacheMode;

    public UsersGetInfoRequest() {
        if (!TextUtils.isEmpty(Preferences.getAuthUid())) {
            mUids = new String[]{Preferences.getAuthUid()};
        } else {
            mUids = null;
        }
    }

    public UsersGetInfoRequest(String... uids) {
        mUids = uids;
    }

    public void setSoftCacheMode(boolean softCacheMode) {
        mSoftCacheMode = softCacheMode;
    }

    @Override
    protected String getApiMethod(Context context) {
        // Authorized callers use users.getInfo; all others get users.getInfo_free.
        return isAuthorized() ? "users.getInfo" : "users.getInfo_free";
    }

    @Override
    protected ArrayList parseResponse(final String responseText) throws JSONException {
        JSONArray json = new JSONArray(responseText);
        return UserInfo.fromJsonArray(json);
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        if (mUids != null) {
            parameters.put("uids", MwUtils.enumArray(mUids));
        }
        // privileges=1 is sent on every call, whether or not uids was added.
        parameters.put("privileges", "1");
    }

    @Override
    protected long getCacheTtl() {
        // one hour
        return 3600000L;
    }

    @Override
    protected long getSoftCacheTtl() {
        return mSoftCacheMode ? 0 : super.getSoftCacheTtl();
    }
}
