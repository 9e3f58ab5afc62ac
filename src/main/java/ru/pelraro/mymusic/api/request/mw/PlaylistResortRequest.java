/*
 * Sends a new track order for a playlist through "audioplaylist.resort". The constructor flattens
 * the list of pairs once into a "mids" string, which is sent with the "paid" id; the response body
 * is ignored.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;

public class PlaylistResortRequest extends MwRequest implements RequestGet {

    private final String mPaid;
    private final String mMids;

    public PlaylistResortRequest(String paid, List trackOrder) {
        mPaid = paid;
        StringBuilder mids = new StringBuilder();
        for(Iterator i=trackOrder.iterator(); i.hasNext(); ) {
            Pair pair = (Pair)i.next();
            // Each pair is written as "second,first", with "0" for a null second and ';' between
            // pairs; for example [(a, x), (b, null)] gives "x,a;0,b", and an empty list gives "".
            mids.append(pair.second == null ? "0" : (String)pair.second).append(',').append((String)pair.first);
            if(i.hasNext()) {
                mids.append(';');
            }
        }
        mMids = mids.toString();
    }

    @Override
    protected String getApiMethod(Context context) {
        return "audioplaylist.resort";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("paid", mPaid);
        parameters.put("mids", mMids);
    }

    @Override
    protected Void parseResponse(String response) {
        return null;
    }

}
