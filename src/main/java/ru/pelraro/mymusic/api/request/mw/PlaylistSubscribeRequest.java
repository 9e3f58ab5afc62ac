/*
 * Subscribes to or unsubscribes from a playlist by "paid" id, picking the API method from the flag
 * given at construction. parseResponse returns true unless the body is not JSON or contains an
 * "error" object, and in those cases it throws.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class PlaylistSubscribeRequest extends MwRequest implements RequestGet {

    private final String mPaid;
    private boolean mSubscribe;

    public PlaylistSubscribeRequest(String paid, boolean subscribe) {
        mPaid = paid;
        mSubscribe = subscribe;
    }

    @Override
    protected String getApiMethod(Context context) {
        return mSubscribe ? "audioplaylist.subscribe" : "audioplaylist.unsubscribe";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("paid", mPaid);
    }

    @Override
    protected Boolean parseResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            JSONObject error = json.optJSONObject("error");
            if(error != null) {
                throw new Exception(error.optString("error_msg"));
            }
            return true;
        } catch (Throwable e) {
            // sneakyThrow never returns; the "throw" here only satisfies the compiler's
            // requirement that the method end in a return or throw.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
