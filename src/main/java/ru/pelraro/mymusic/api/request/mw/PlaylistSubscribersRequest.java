/*
 * Builds a GET request for the users subscribed to a playlist and turns the reply, parsed as a
 * bare JSON array with no pagination fields, into a page of user records. The caller supplies
 * limit, offset and the total it already knows. setUrlParameters sends paging only when limit is
 * positive. parseResponse reuses the same three values to work out the next offset and the total.
 * Replies are cached for a week with no soft TTL.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.base.Preferences;

public class PlaylistSubscribersRequest extends MwRequest implements RequestGet {
    private final String mPaid;
    private final int mLimit;
    private final int mOffset;
    private final int mTotal;

    public PlaylistSubscribersRequest(String paid, int limit, int offset, int total) {
        mPaid = paid;
        mLimit = limit;
        mOffset = offset;
        mTotal = total;
    }

    @Override
    protected String getApiMethod(Context context) {
        // Login state is read each time this is called, so the same object can go to the _free
        // variant after logout.
        return Preferences.isAuthorized() ? "audioplaylist.subscribers" :
            "audioplaylist.subscribers_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("with_audio", "1");
        urlParameters.put("privileges", "0");
        urlParameters.put("wo_app_count", "1");
        urlParameters.put("wo_geo", "1");
        urlParameters.put("wo_last_visits", "1");
        urlParameters.put("wo_status", "1");
        // With a zero or negative limit, neither limit nor offset is sent.
        if (mLimit > 0) {
            urlParameters.put("limit", Integer.toString(mLimit));
            urlParameters.put("offset", Integer.toString(mOffset));
        }
        if (!TextUtils.isEmpty(mPaid)) {
            urlParameters.put("paid", mPaid);
        }
    }

    @Override
    protected PaginationResponse<ArrayList<UserInfo>> parseResponse(
        final String response) throws JSONException {

        final JSONArray jsonArray = new JSONArray(response);
        ArrayList<UserInfo> userInfos = UserInfo.fromJsonArray(jsonArray);

        // The list is sorted by group only when this one page holds everything. For example,
        // offset 0, limit 50 and total 30 sorts, while offset 50 or limit 20 leaves the reply
        // order.
        if (mOffset == 0 && mLimit >= mTotal) {
            Collections.sort(userInfos, new UserInfo.ByGroupComparator());
        }

        int offset = mOffset + userInfos.size();
        // An empty page ends paging, because the total is set to the offset reached. For example,
        // offset 40 with 0 items gives offset 40 and total 40. Offset 0 with 20 items and mTotal
        // 35 gives offset 20 and total 35.
        int total = userInfos.size() > 0 ? mTotal : offset;

        return new PaginationResponse<>(offset, total, userInfos);
    }

    @Override
    protected long getCacheTtl() {
        return DateUtils.WEEK_IN_MILLIS;
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }
}
