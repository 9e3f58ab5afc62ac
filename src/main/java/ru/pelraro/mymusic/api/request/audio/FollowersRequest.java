/*
 * Fetches one page of a user's follower list and returns it as ResponseData holding the next
 * offset, the total and a list of UserInfo. The method name depends on whether the app is logged
 * in. The JSON list key comes from getListKey, so a subclass can reuse the parsing and parameters
 * for another list. Results are cached for seven days with a zero stale duration.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.model.UserInfoComparator;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.base.AppPreferences;

public class FollowersRequest extends BaseAudioRequest implements TextRequest {
    private final boolean extended;
    private final int limit;
    private final int offset;
    /**
     * Optional id of another user, left out of the query when null or empty.
     */
    private final String uid2;
    private final boolean needFriendsCount;

    @Override
    protected Object wrapString(String body) throws JSONException, ApiException {
        return parsePage(body);
    }

    /**
     * Variant without uid2, so the uid2 parameter is never sent.
     */
    public FollowersRequest(boolean extended, int limit, int offset, boolean needFriendsCount) {
        this(extended, limit, offset, null, needFriendsCount);
    }

    public FollowersRequest(boolean extended, int limit, int offset, String uid2, boolean needFriendsCount) {
        this.extended = extended;
        this.limit = limit;
        this.offset = offset;
        this.uid2 = uid2;
        this.needFriendsCount = needFriendsCount;
    }

    @Override
    protected String getMethodName(Context context) {
        // Logged-in sessions call users.followers, and everyone else calls the _free variant.
        return AppPreferences.isLoggedIn() ? "users.followers" : "users.followers_free";
    }

    protected ResponseData parsePage(String body) throws JSONException, ApiException {
        final JSONObject object = new JSONObject(body);
        final JSONObject paging = object.optJSONObject("pagination");
        // The pagination object is required, and its absence is reported as an ApiException
        // instead of an empty page.
        if (paging == null) {
            throw new ApiException("Pagination object is not exists");
        }

        // Parsed from the array under getListKey, so an override changes which array is read.
        final ArrayList<UserInfo> data = UserInfo.fromJsonArray(object.optJSONArray(getListKey()));
        final int newOffset = paging.optInt("next_offset");
        final int total = paging.optInt("total");
        // Sorting happens only when the first page already holds the whole list, e.g. offset 0
        // with next_offset 50 and total 42. A partial page keeps the order the server sent.
        if (offset == 0 && total <= newOffset) {
            Collections.sort(data, new UserInfoComparator());
        }
        return new ResponseData(newOffset, total, data);
    }

    @NonNull
    protected String getListKey() {
        return "followers";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("with_audio", "1");
        params.put("wo_app_count", "1");
        params.put("wo_geo", "1");
        params.put("wo_last_visits", "1");
        params.put("wo_status", "1");
        params.put("ext", extended ? "1" : "0");
        // Paging parameters and v=1 are sent only for a positive limit. With a limit of 0 or less,
        // offset is not passed at all.
        if (limit > 0) {
            params.put("limit", Integer.toString(limit));
            params.put("offset", Integer.toString(offset));
            params.put("v", "1");
        }

        if (!TextUtils.isEmpty(uid2)) {
            params.put("uid2", uid2);
        }
        // Always sent, as 1 or 0.
        params.put("need_friends_count", needFriendsCount ? "1" : "0");
    }

    @Override
    protected long getCacheDuration() {
        // 7 days
        return 604800000L;
    }

    @Override
    protected long getStaleDuration() {
        return 0L;
    }
}
