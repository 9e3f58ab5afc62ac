/*
 * Adds a track to a playlist through audioplaylist.link_track, sending the playlist id paid and
 * the track id mid. The reply body is ignored and yields null, so only errors carry information,
 * and error code 204 gets a localized message about the tracks limit.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.TextRequest;

public class LinkTrackRequest extends BaseAudioRequest implements TextRequest{
    private final String paid;
    private final String mid;

    @Override
    protected Object wrapString(String body) {
        return parseResponse(body);
    }

    public LinkTrackRequest(String paid, String mid) {
        this.paid = paid;
        this.mid = mid;
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.link_track";
    }

    @Override
    protected void addParams(Context context, Map params) {
        // These two are put before the base parameters, so any base entry with the same key would
        // replace them.
        params.put("paid", paid);
        params.put("mid", mid);
        super.addParams(context, params);
    }

    protected Void parseResponse(String body){
        return null;
    }

    @Override
    protected ApiError parseError(Context context, String body) {
        ApiError apiError = super.parseError(context, body);
        // A null from the base parser is passed through untouched.
        if (apiError != null && apiError.getErrorCode() == 204) {
            apiError.setErrorMessage(context.getResources().getString(R.string.error_tracks_limit));
        }
        return apiError;
    }
}
