/*
 * Pages through playlists, optionally those of another user ("uid2"), and supports conditional
 * fetching. handleResponse reads the Last-Modified and X-Expires headers first and turns a 304
 * into NotModifiedException before any body parsing; otherwise it lets the parent parse the body
 * and stamps both header values onto the Result. parseResponse fills the playlists and the
 * pagination numbers. Cover sizes are computed in the constructor from the grid item width and the
 * screen, and are used for both the "mhmw" parameter and parsing.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanberen.hlplib.http.NotModifiedException;
import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.http.params.Param;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.http.request.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ResultPair;
import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.WrongResponseException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;
import ru.pelraro.mymusic.utils.FiledUtil;

public class PlaylistListRequest extends MwRequest implements RequestGet {

    private int mLimit;
    private int mOffset;
    private String mUid;
    private String mIfModifiedSince;
    protected String[] mCoverNames;

    public PlaylistListRequest(Context context, int limit, int offset) {
        this(context, limit, offset, null);
    }

    /**
     * Delegates with a null uid and then sets the If-Modified-Since value, which the delegated
     * constructor resets to null, so the order here matters.
     */
    public PlaylistListRequest(Context context, String ifModifiedSince, int limit, int offset) {
        this(context, limit, offset, null);
        mIfModifiedSince = ifModifiedSince;
    }

    public PlaylistListRequest(Context context, int limit, int offset, String uid) {
        mLimit = limit;
        mOffset = offset;
        mUid = uid;

        int coverDimen = context.getResources().getDimensionPixelSize(R.dimen.playlist_grid_item_fixed_width);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter screen side is used so the value does not depend on orientation; for
        // example, 1080x1920 gives 1080.
        int minScreen = Math.min( metrics.widthPixels, metrics.heightPixels );

        mCoverNames = FiledUtil.getMhMwNames( coverDimen, coverDimen, minScreen, minScreen );

        mIfModifiedSince = null;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.show" : "audioplaylist.show_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        parameters.put("limit", String.valueOf(mLimit));
        parameters.put("offset", String.valueOf(mOffset));
        // "uid2" is sent only for a non-empty uid; a null or empty uid leaves it out.
        if (!TextUtils.isEmpty(mUid)) {
            parameters.put("uid2", mUid);
        }

        parameters.put("mhmw", FiledUtil.getMhMwValue(mCoverNames));
    }

    @Override
    protected void onRequestCreated(Context context, Request httpRequest) {
        super.onRequestCreated(context, httpRequest);
        // The header is sent only when a value was given, so only the ifModifiedSince constructor
        // produces conditional requests.
        if (mIfModifiedSince != null)
            httpRequest.getParams().create("If-Modified-Since", mIfModifiedSince);
    }

    @Override
    protected ResultPair handleResponse(final Context context, final Response response, final ProgressListener2 onHttpProgressListener) throws IOException, JSONException, WrappedRequestException, ApiException, AuthException, RegistrationException, ru.pelraro.mymusic.api.request.o2.O2AuthException, ApiErrorException, WrongResponseException, NotModifiedException {
        Param h = response.getHeaders().find("Last-Modified");
        String lastModified = null;
        if (h != null)
            lastModified = h.getValue();

        // ttl stays 0 without an X-Expires header; a non-integer value makes Integer.parseInt
        // throw NumberFormatException.
        int ttl = 0;
        h = response.getHeaders().find("X-Expires");
        if (h != null)
            ttl = Integer.parseInt(h.getValue());

        // A 304 has no playlist body, so this check must come before super.handleResponse; the
        // caller gets the last known timestamp and TTL in the exception instead.
        if (response.getResponseCode() == 304)
            throw new NotModifiedException(lastModified, ttl);

        // The casts require parseResponse to return a Result, so overriding
        // subclasses must keep that type.
        ResultPair result = super.handleResponse(context, response, onHttpProgressListener);
        ((Result)result.first).lastModified = lastModified;
        ((Result)result.first).ttl = ttl;
        return result;
    }

    @Override
    protected Result parseResponse(String response) throws JSONException {
        Result rval = new Result();

        JSONObject json = new JSONObject(response);

        JSONArray result = json.getJSONArray("data");
        rval.playlists = Playlist.fromJsonArray(result, mCoverNames);

        JSONObject pagination = json.getJSONObject("pagination");
        // getInt and getJSONObject throw JSONException if "pagination", "total" or "next_offset"
        // is missing.
        rval.totalCount = pagination.getInt("total");
        // The offset stored is the server's next offset, not the one requested.
        rval.offset = pagination.getInt("next_offset");

        return rval;
    }

    @Override
    protected long getCacheTtl() {
        return TimeUnit.DAYS.toMillis(7);
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }

    /**
     * lastModified and ttl are filled in by handleResponse after parsing; the other fields are
     * filled by parseResponse.
     */
    public static class Result {
        public ArrayList playlists;
        public String lastModified;
        public int ttl;
        public int totalCount;
        public int offset;
    }
}
