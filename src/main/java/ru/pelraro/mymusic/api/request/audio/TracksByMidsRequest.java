/*
 * Fetches tracks by a list of mids, sending them joined together with the cover sizes and parsing
 * the array reply into GenericMusicTrack objects. The isPaid flag decides isSecure, which picks
 * the secure or free method name.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public class TracksByMidsRequest extends BaseAudioRequest implements TextRequest {

    private final List mids;
    private final String[] mhmw;
    private final boolean isPaidFlag;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseTracks(s);
    }

    public TracksByMidsRequest(Context context, List mids) {
        // Passes the negation of the login state, so isSecure later equals isLoggedIn at
        // construction time: logged in gives the secure by_mids method.
        this(context, mids, !AppPreferences.isLoggedIn());
    }

    public TracksByMidsRequest(Context context, List mids, boolean isPaid) {
        this.mids = mids;
        // Cover sizes are read once from the Context here and reused for both the mhmw parameter
        // and parsing.
        this.mhmw = MusicTrack.getCoverSizes(context);
        isPaidFlag = isPaid;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.by_mids" : "audioplaylist.by_mids_free";
    }

    protected List parseTracks(String data) throws JSONException {
        JSONArray responseArr = new JSONArray(data);
        return GenericMusicTrack.parseGenericTracks(responseArr, mhmw);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("mids", AppUtils.joinIterable(mids));
        params.put("mhmw", ImageUrlBuilder.joinSizes(mhmw));
    }

    @Override
    public boolean isSecure() {
        // Inverts the stored flag; isPaid true selects audioplaylist.by_mids_free.
        return !isPaidFlag;
    }
}
