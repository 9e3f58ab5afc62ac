/*
 * Loads one page of a playlist's subscribers as UserInfo objects and wraps them in ResponseData
 * with the next offset and a total. The total the caller passes in decides whether the page is
 * sorted and what total is reported back.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.model.UserInfoComparator;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.base.AppPreferences;

public class AudioPlaylistSubscribersRequest extends BaseAudioRequest implements TextRequest {
    private final String paidId;
    private final int limit;
    private final int offset;
    private final int total;

    public AudioPlaylistSubscribersRequest(String paidId, int limit, int offset, int total) {
        this.paidId = paidId;
        this.limit = limit;
        this.offset = offset;
        this.total = total;
    }

    @Override
    protected String getMethodName(Context context) {
        // Chooses the method by login state alone; a session set through setSession does not
        // change the method name here.
        return AppPreferences.isLoggedIn() ? "audioplaylist.subscribers" : "audioplaylist.subscribers_free";
    }

    @Override
    protected long getCacheDuration() {
        return 604800000L;
    }

    @Override
    protected long getStaleDuration() {
        return 0;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("with_audio", "1");
        params.put("privileges", "0");
        params.put("wo_app_count", "1");
        params.put("wo_geo", "1");
        params.put("wo_last_visits", "1");
        params.put("wo_status", "1");
        // With a limit of 0 or below, neither limit nor offset is sent.
        if (limit > 0) {
            params.put("limit", Integer.toString(limit));
            params.put("offset", Integer.toString(offset));
        }
        if(!TextUtils.isEmpty(paidId)) {
            params.put("paid", paidId);
        }
    }

    protected ResponseData parseSubscribers(String jsonString) throws JSONException {
        // The body must be a top-level JSON array; anything else throws JSONException.
        ArrayList<UserInfo> list = UserInfo.fromJsonArray(new JSONArray(jsonString));
        int count;
        // Sorts only when this page can hold the whole list, meaning it starts at offset 0 with
        // limit at least total; for example offset 0, limit 50, total 30.
        if (offset == 0 && limit >= total) {
            Collections.sort(list, new UserInfoComparator());
        }
        count = list.size();
        int retOffset = offset + count;
        // Offset 20 with 10 users gives next offset 30 and the caller's total. An empty page at
        // offset 20 gives offset 20 and total 20, so total equals offset and marks the end.
        int retTotal = (count > 0) ? total : retOffset;

        return new ResponseData(retOffset, retTotal, list);
    }

    @Override
    protected Object wrapString(String data) throws JSONException {
        return parseSubscribers(data);
    }
}
