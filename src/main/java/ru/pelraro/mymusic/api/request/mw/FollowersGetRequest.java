/*
 * Fetches a page of followers as UserInfo objects wrapped in a PaginationResponse, for the user
 * given by uid, or with no uid2 sent when none is given. The method name switches to the free
 * variant when Preferences reports no authorization. A subclass changes only the method and the
 * JSON array that is read, through getApiMethod and getRootFieldName. Parameters, parsing, sorting
 * and caching stay shared.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.InvalidResponseFormatException;
import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.base.Preferences;

public class FollowersGetRequest extends MwRequest implements RequestGet {

    private final boolean mExt;
    private final int mLimit;
    private final int mOffset;
    private final String mUid;
    private final boolean mNeedFriendsCount;

    @SuppressWarnings("SameParameterValue")
    public FollowersGetRequest(boolean ext, int limit, int offset, boolean needFriendsCount) {
        this(ext, limit, offset, null, needFriendsCount);
    }

    public FollowersGetRequest(boolean ext, int limit, int offset, String uid, boolean needFriendsCount) {
        mExt = ext;
        mLimit = limit;
        mOffset = offset;
        mUid = uid;
        mNeedFriendsCount = needFriendsCount;
    }


    @Override
    protected String getApiMethod(Context context) {
        return Preferences.isAuthorized() ? "users.followers" : "users.followers_free";
    }

    @Override
    protected PaginationResponse parseResponse(String data) throws JSONException, InvalidResponseFormatException {
        final JSONObject root = new JSONObject(data);
        final JSONObject pagination = root.optJSONObject("pagination");
        if (pagination == null) {
            // A reply without a pagination object is rejected with an exception, not treated as an
            // empty page.
            throw new InvalidResponseFormatException("Pagination object is not exists");
        }
        ArrayList<UserInfo> folowers_list = UserInfo.fromJsonArray(root.optJSONArray(getRootFieldName()));
        int nextOffset = pagination.optInt("next_offset");
        int total = pagination.optInt("total");
        // Sorting by group happens only when the first page already holds the whole list. Offset
        // 0, total 12 and next_offset 12 sorts; total 30 and next_offset 20 keeps server order,
        // since sorting one page of several would not order the full list.
        if (mOffset == 0 && total <= nextOffset) {
            Collections.sort(folowers_list, new UserInfo.ByGroupComparator());
        }

        return new PaginationResponse(nextOffset, total, folowers_list);
    }

    @NonNull
    protected String getRootFieldName() {
        return "followers";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("with_audio", "1");
        parameters.put("wo_app_count", "1");
        parameters.put("wo_geo", "1");
        parameters.put("wo_last_visits", "1");
        parameters.put("wo_status", "1");
        parameters.put("ext", mExt ? "1" : "0");
        // Limit, offset and v are sent only for a positive limit; with 0 or below, none of the
        // three is sent.
        if (mLimit > 0) {
            parameters.put("limit", Integer.toString(mLimit));
            parameters.put("offset", Integer.toString(mOffset));
            parameters.put("v", "1");
        }
        // uid2 is added only for a non-null, non-empty uid.
        if (!TextUtils.isEmpty(mUid)) {
            parameters.put("uid2", mUid);
        }
        parameters.put("need_friends_count", mNeedFriendsCount ? "1" : "0");
    }

    @Override
    protected long getCacheTtl() {
        // 604,800,000, seven days if read as milliseconds, with the soft TTL below set to 0.
        return 7 * 24 * 60 * 60 * 1000;
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }
}
