/*
 * Loads one page of a user's followers and wraps them with paging data in a ResponseData.
 * addParams sends the limit and offset plus fixed flags, and names a second user through uid2 only
 * when a friend id was given; parseFollowers then reads the pagination block and the followers
 * array, sorting the list when the entire result fits on the first page.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.model.UserInfoComparator;
import ru.pelraro.mymusic.api.request.ResponseData;

public class FollowersRequest2 extends BaseAudioRequest {

    private final int count, offset;
    private final String friendId;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseFollowers(s);
    }
    
    public FollowersRequest2(int count, int offset, String friendId) {
        this.count = count;
        this.offset = offset;
        this.friendId = friendId;
    }
    
    public FollowersRequest2(int count, int offset) {
        // Passes null as friendId, so no uid2 parameter is sent.
        this(count, offset, null);
    }

    @Override
    protected String getMethodName(Context context) {
        return "users.followers";
    }

    protected ResponseData parseFollowers(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        JSONObject paginationObj = obj.getJSONObject("pagination");
        // optInt yields 0 when next_offset is absent, while getInt on total throws JSONException
        // if it is missing.
        int nextOffset = paginationObj.optInt("next_offset");
        int total = paginationObj.getInt("total");

        JSONArray userArray = obj.getJSONArray("followers");
        ArrayList<UserInfo> users = UserInfo.fromJsonArray(userArray);

        // For example offset 0, total 12 and next_offset 12 sorts the list, while total 40 with
        // next_offset 20 keeps the order the server sent.
        if (offset == 0 && total <= nextOffset) {
            // сортируем, только если весь список пришёл первой страницей
            Collections.sort(users, new UserInfoComparator());
        }

        return new ResponseData(nextOffset, total, users);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("with_audio", "1");
        params.put("wo_app_count", "1");
        params.put("wo_geo", "1");
        params.put("wo_last_visits", "1");
        params.put("wo_status", "1");
        params.put("limit", Integer.toString(count));
        params.put("offset", Integer.toString(offset));
        if (!TextUtils.isEmpty(friendId)) {
            params.put("uid2", friendId);
        }
    }
}
