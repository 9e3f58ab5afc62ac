/*
 * Sends a new track order for one playlist by encoding the list of (first, second) pairs into the
 * single "mids" parameter; the response body is ignored.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;

public class AudioPlaylistResortRequest extends BaseAudioRequest implements TextRequest {
    private final String paidId;
    private final String mids;

    public AudioPlaylistResortRequest(String paidId, List<Pair<String, String>> order) {
        this.paidId = paidId;

        // "second,first" entries joined by ';', a missing second becomes "0"
        StringBuilder sb = new StringBuilder();
        Iterator<Pair<String, String>> i = order.iterator();
        while (i.hasNext()) {
            Pair<String, String> pair = i.next();
            // For pairs ("a","x") and ("b",null) the loop builds "x,a;0,b", and an empty list
            // gives an empty string.
            sb.append((pair.second == null) ? "0" : pair.second)
                    .append(',')
                    .append(pair.first);
            if (i.hasNext()) {
                sb.append(';');
            }
        }
        mids = sb.toString();
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.resort";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paidId);
        params.put("mids", mids);
    }

    @Override
    protected Void wrapString(String data) {
        return null;
    }
}
