/*
 * Subscribes to or unsubscribes from a playlist, choosing the API method from the flag. It returns
 * true when the response body holds no "error" object.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class AudioPlaylistSubscribeRequest extends BaseAudioRequest implements TextRequest {

    private final String paidId;
    private boolean subscribe;

    public AudioPlaylistSubscribeRequest(String paidId, boolean subscribe) {
        this.paidId = paidId;
        this.subscribe = subscribe;
    }

    @Override
    protected String getMethodName(Context context) {
        return subscribe ? "audioplaylist.subscribe" : "audioplaylist.unsubscribe";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paidId);
    }

    @Override
    protected Boolean wrapString(String data) {
        // Malformed JSON and an "error" object both end in the catch. Either the JSONException or
        // a plain Exception carrying error_msg is rethrown unchanged, even though wrapString
        // declares no checked exceptions.
        try {
            JSONObject json = new JSONObject(data);
            JSONObject jerr = json.optJSONObject("error");
            if (jerr != null) {
                String errMsg = jerr.optString("error_msg");
                throw new Exception(errMsg);
            }
            return true;
        } catch (Throwable t) {
            // rethrow checked exceptions without declaring them
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable propagates as it is. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
