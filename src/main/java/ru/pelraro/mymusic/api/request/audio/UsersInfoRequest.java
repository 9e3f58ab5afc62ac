/*
 * Fetches user profiles, either for explicit uids or, with the no-argument constructor, for the
 * logged-in user, and parses the array reply into UserInfo objects. Results are cached for an
 * hour, and setFresh, called before the request runs, drops the stale duration to zero.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;

public class UsersInfoRequest extends BaseAudioRequest implements TextRequest {

    private final String[] uids;

    private boolean fresh;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseUsers(s);
    }

    public UsersInfoRequest() {
        // With no stored auth uid, uids stays null and no uids parameter is sent.
        if (!TextUtils.isEmpty(AppPreferences.getAuthUid())) {
            uids = new String[]{ AppPreferences.getAuthUid()};
        } else {
            this.uids = null;
        }
    }

    public UsersInfoRequest(String... uids) {
        this.uids = uids;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "users.getInfo" : "users.getInfo_free";
    }

    protected ArrayList parseUsers(String data) throws JSONException {
        JSONArray jArray = new JSONArray(data);
        return UserInfo.fromJsonArray(jArray);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        if (uids != null) {
            params.put("uids", AppUtils.joinArray(uids));
        }
        // Sent on every request, whether or not uids are given.
        params.put("privileges", "1");
    }

    @Override
    protected long getCacheDuration() {
        return DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    protected long getStaleDuration() {
        // When fresh is false the superclass stale duration applies.
        return fresh ? 0L : super.getStaleDuration();
    }
}
