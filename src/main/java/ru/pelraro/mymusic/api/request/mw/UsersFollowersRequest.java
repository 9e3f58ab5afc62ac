/*
 * Fetches one page of followers and returns them as a page of user records. The uid2 parameter is
 * sent only when a uid is given. Paging parameters are always sent. next_offset and total come
 * from the reply's pagination object, not from caller-supplied values. No cache TTLs are
 * overridden. The list is sorted by group only when this first page already covers the whole
 * total.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;

public class UsersFollowersRequest extends MwRequest {
    private final int mLimit;
    private final int mOffset;
    private final String mUid;

    public UsersFollowersRequest(int limit, int offset, String uid) {
        mLimit = limit;
        mOffset = offset;
        mUid = uid;
    }

    public UsersFollowersRequest(int limit, int offset) {
        // Leaves uid null, so setUrlParameters omits uid2.
        this(limit, offset, null);
    }

    @Override
    protected String getApiMethod(Context context) {
        return "users.followers";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("with_audio", "1");
        urlParameters.put("wo_app_count", "1");
        urlParameters.put("wo_geo", "1");
        urlParameters.put("wo_last_visits", "1");
        urlParameters.put("wo_status", "1");
        // Limit and offset are sent even when zero or negative.
        urlParameters.put("limit", Integer.toString(mLimit));
        urlParameters.put("offset", Integer.toString(mOffset));
        if (!TextUtils.isEmpty(mUid)) {
            urlParameters.put("uid2", mUid);
        }
    }

    @Override
    protected PaginationResponse<ArrayList<UserInfo>> parseResponse(
        final String response) throws JSONException {

        final JSONObject object = new JSONObject(response);
        JSONObject pagination = object.getJSONObject("pagination");
        int next_offset = pagination.optInt("next_offset");
        // total uses getInt, so a missing total throws JSONException, while a missing next_offset
        // reads as 0.
        int total = pagination.getInt("total");

        final ArrayList<UserInfo> peoples = UserInfo.fromJsonArray(object.getJSONArray("followers"));

        // For example, offset 0, next_offset 25 and total 25 sorts the list. With total 40, or any
        // later page, the reply order is kept.
        if (mOffset == 0 && total <= next_offset) {
            Collections.sort(peoples, new UserInfo.ByGroupComparator());
        }

        return new PaginationResponse<>(next_offset, total, peoples);
    }
}
