/*
 * Sends a GET call that detaches the track given by mid from the playlist given by paid. The
 * method is the same whether or not the user is logged in. The reply is ignored and parseResponse
 * returns null.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;

public class PlaylistUnlinkRequest extends MwRequest implements RequestGet {
    private final String mPaid;
    private final String mMid;

    public PlaylistUnlinkRequest(String paid, String mid) {
        mPaid = paid;
        mMid = mid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "audioplaylist.unlink_track";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        // super.setUrlParameters is not called, so only paid and mid are put here.
        urlParameters.put("paid", mPaid);
        urlParameters.put("mid", mMid);
    }

    @Override
    protected Void parseResponse(final String response) {
        return null;
    }
}
