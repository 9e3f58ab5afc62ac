/*
 * Requests a page of playlists, optionally for another user (uid2) and with their tracks, and
 * parses it into an AudioPlaylistListResult. The constructor computes cover size strings once.
 * addParams sends them as "mhmw", and the parser passes them to Playlist so the covers match.
 * handleResponse reads Last-Modified and X-Expires, turns a 304 into NotModifiedException, and
 * otherwise stamps both values onto the parsed result. Passing an earlier Last-Modified value as
 * ifModifiedSince makes the request conditional, and subclasses override parsePlaylistPage to read
 * other JSON shapes.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanberen.hlplib.http.NotModifiedException;
import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.loader.RetryException;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.http.request.Response;
import com.lanberen.hlplib.http.params.Param;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.ResultPair;
import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.o2.O2AuthException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public class AudioPlaylistListRequest extends BaseAudioRequest implements TextRequest {

    /**
     * Size strings built from the cover dimension and the shorter screen side, shared by addParams
     * and the parsers; protected so the search subclass can pass them to Playlist.fromJson.
     */
    protected String[] covers;
    private int limit;
    private int offset;
    private String uid2;
    private final boolean withAudio;

    private String ifModifiedSince;

    public AudioPlaylistListRequest(Context context, int limit, int offset) {
        // Plain page request: no uid2, no If-Modified-Since, and with_audio is not sent.
        this(context, limit, offset, null);
    }

    public AudioPlaylistListRequest(Context context, String ifModifiedSince, int limit, int offset) {
        // Conditional form: always sets with_audio, and adds If-Modified-Since whenever the value
        // is non-null.
        this(context, limit, offset, null, ifModifiedSince, true);
    }

    public AudioPlaylistListRequest(Context context, int limit, int offset, String uid2) {
        this(context, limit, offset, uid2, null, false);
    }

    public AudioPlaylistListRequest(Context context, int limit, int offset, String uid2, String ifModifiedSince, boolean withAudio) {
        this.limit = limit;
        this.offset = offset;
        this.uid2 = uid2;
        int cdim = context.getResources().getDimensionPixelSize(R.dimen.mw_collections_filed_cover_size);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Using the shorter side keeps the requested size the same in portrait and landscape.
        int screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        covers = ImageUrlBuilder.toSizeStrings(cdim, cdim, screenSize, screenSize);
        this.ifModifiedSince = ifModifiedSince;
        this.withAudio = withAudio;
    }

    @Override
    protected String getMethodName(Context context) {
        // Requests that are signed in or carry a session call the full method; all others call the
        // _free variant.
        return isSecure() ? "audioplaylist.show" : "audioplaylist.show_free";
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
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // A null or empty uid2 is left out, so the server receives no uid2 parameter.
        if (!TextUtils.isEmpty(uid2)) {
            params.put("uid2", uid2);
        }
        if (withAudio) {
            params.put("with_audio", "1");
        }
        params.put("mhmw", ImageUrlBuilder.joinSizes(covers));
    }

    @Override
    protected void onRequestCreated(Context context, Request request) {
        super.onRequestCreated(context, request);
        if (ifModifiedSince != null) {
            request.getParams().create("If-Modified-Since", ifModifiedSince);
        }
    }

    @Override
    protected ResultPair handleResponse(Context context, Response response, ProgressListener2 listener) throws RetryException, WrappedRequestException, NotModifiedException, IOException, JSONException, ApiException, AuthException, RegistrationException, O2AuthException, ApiErrorException, WrongResponseException {
        String lastModified = null;
        Param lastModifiedHeader = response.getHeaders().find("Last-Modified");
        if (lastModifiedHeader != null) {
            lastModified = lastModifiedHeader.getValue();
        }
        int expires = 0;
        Param expiresHeader = response.getHeaders().find("X-Expires");
        if (expiresHeader != null) {
            // A header that is not a decimal integer throws NumberFormatException here, and a
            // missing header leaves expires at 0.
            expires = Integer.parseInt(expiresHeader.getValue());
        }
        // Checked only after both headers are read, so the NotModifiedException carries the fresh
        // Last-Modified and expiry for the caller to keep.
        if (response.getResponseCode() == 304) {
            throw new NotModifiedException(lastModified, expires);
        }
        // The casts below require result.first to be an AudioPlaylistListResult, which is what
        // wrapString returns here and in the search subclass.
        ResultPair result = super.handleResponse(context, response, listener);
        ((AudioPlaylistListResult) result.first).lastModified = lastModified;
        ((AudioPlaylistListResult) result.first).expires = expires;
        return result;
    }

    /**
     * Expects {"data":[…],"pagination":{"total":n,"next_offset":m}}. getJSONArray and getInt throw
     * JSONException if any of these keys is missing.
     */
    protected AudioPlaylistListResult parsePlaylistPage(String data) throws JSONException {
        AudioPlaylistListResult pair = new AudioPlaylistListResult();

        JSONObject json = new JSONObject(data);
        JSONArray response = json.getJSONArray("data");
        pair.playlists = Playlist.fromJsonArray(response, covers);

        JSONObject pagination = json.getJSONObject("pagination");
        pair.total = pagination.getInt("total");
        pair.nextOffset = pagination.getInt("next_offset");

        return pair;
    }

    @Override
    protected Object wrapString(String data) throws JSONException {
        return parsePlaylistPage(data);
    }

}
