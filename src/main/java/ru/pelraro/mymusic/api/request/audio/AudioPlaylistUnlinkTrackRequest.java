/*
 * Removes one track (mid) from a playlist (paid), using the same method name whether or not the
 * user is signed in; the response body is ignored.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;

public class AudioPlaylistUnlinkTrackRequest extends BaseAudioRequest implements TextRequest {
    private final String paidId;
    private final String trackId;

    public AudioPlaylistUnlinkTrackRequest(String paidId, String trackId) {
        this.paidId = paidId;
        this.trackId = trackId;
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.unlink_track";
    }

    @Override
    protected void addParams(Context context, Map params) {
        // BaseAudioRequest.addParams adds nothing, so not calling super here loses no parameters.
        params.put("paid", paidId);
        params.put("mid", trackId);
    }

    @Override
    protected Void wrapString(String data) {
        return null;
    }
}
